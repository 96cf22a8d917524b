package com.landeria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
