/*
 * Plain mutable holder for one launchable activity: package and activity class names, label, icon
 * and an added flag. Values are set and read through the setters and getters, nothing is checked,
 * and unset fields stay null or false.
 */
package com.landeria.util;

import android.graphics.drawable.Drawable;

/**
 * One launchable activity: its package, activity, label and icon, and whether it is in the
 * shortcut row.
 */
public class AppInfo {
	private String pkgName;
	private String activityName;
	private String appLabel;
	private Drawable appIcon;
	/**
	 * Marks the app as chosen. HelpersTest shows a paste-mode DialogAdapter showing the item's
	 * sign when this is true.
	 */
	private boolean add;

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}
}
