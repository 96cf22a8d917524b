/*
 * Holds process-wide mutable flags and shared objects, the fixed paths of the config, background
 * and autorun files, and the two adapter modes.
 */
package com.landeria.util;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.util.List;

@SuppressLint("SdCardPath")
public class Constant {

	public static boolean isAniming = false;
	public static boolean appFocused = false;
	public static Handler HANDLER;
	public static List<AppInfo> shortCuts;
	/**
	 * Cleared and then set by ViewHelper.getList(String[]) when a com.mbox.settings activity is
	 * found.
	 */
	public static boolean mboxSettingExist = false;

	public static final String SAVE_CONFIG = "/data/data/com.landeria/saveConfig";
	public static final String DEFAULT_CONFIG = "/system/etc/defaultConfig";
	public static final String ENTRANCE = "/system/etc/entrance";
	public static final String BACKGROUND = "/data/data/com.landeria/background";
	public static final String AUTORUN = "/data/data/com.landeria/autoRun";

	public static int PASTE = 0;
	public static int REPLACE = 1;

}
