/*
 * Connects the launcher UI to the platform's list of launchable apps and to small config files.
 * App lookups go through LauncherApps for the current user, and several take a "package,activity"
 * string split at the comma. Shortcut, background and autorun choices are each written as one line
 * to a fixed path from Constant. The entrance list lives in the "data" SharedPreferences and falls
 * back to a system file. The stream fields are reassigned by every read or write call.
 */
package com.landeria.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.landeria.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewHelper {
	private Context context;
	private PackageManager packageManager;
	private Comparator<AppInfo> comparator;
	private FileWriter writer;
	private BufferedWriter bufferedWriter;
	private FileInputStream inputStream;
	private InputStreamReader reader;
	private BufferedReader bufferedReader;

	public ViewHelper(Context context) {
		this.context = context;
	}

	// Gets the app label for a "package,activity" string
	public String getLabelByPackageName(String pkgcls) {
		// A null input returns at once; every later failure is caught and also yields null.
		if (pkgcls == null) {
			return null;
		}

		String label = null;
		try {
			LauncherApps launcherApps = (LauncherApps) context
					.getSystemService(Context.LAUNCHER_APPS_SERVICE);
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getLauncherLargeIconDensity();

			// The part before the comma is the package, e.g. "com.a,com.a.Main" queries com.a.
			List<LauncherActivityInfo> mList = launcherApps.getActivityList(
					pkgcls.split(",")[0], Process.myUserHandle());

			// With several activities the class after the comma picks one, and no match leaves the
			// label null; a single activity is used without checking the class.
			if (mList.size() > 1) {
				for (int i = 0; i < mList.size(); i++) {
					if (pkgcls.split(",")[1]
							.equals(mList.get(i).getName())) {
						label = mList.get(i).getLabel().toString();
					}
				}
			} else {
				// An empty list throws here, and the catch turns that into a null label.
				label = mList.get(0).getLabel().toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return label;
	}

	// Gets the app icon for a "package,activity" string
	public Drawable getIconByPackageName(String pkgcls) {
		Drawable icon = null;
		try {
			packageManager = context.getPackageManager();
			LauncherApps launcherApps = (LauncherApps) context
					.getSystemService(Context.LAUNCHER_APPS_SERVICE);
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Badged icons are requested at the density the launcher uses for large icons.
			int density = activityManager.getLauncherLargeIconDensity();

			List<LauncherActivityInfo> mList = launcherApps.getActivityList(
					pkgcls.split(",")[0], Process.myUserHandle());
			// Same selection as getLabelByPackageName; a null, unmatched or comma-less string
			// leaves the icon null.
			if (mList.size() > 1) {
				for (int i = 0; i < mList.size(); i++) {
					if (pkgcls.split(",")[1]
							.equals(mList.get(i).getName())) {
						icon = mList.get(i).getBadgedIcon(density);
					}
				}
			} else {
				icon = mList.get(0).getBadgedIcon(density);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}

	// Gets the launch intent of a package
	public Intent getIntentByPackageName(String packageName) {
		packageManager = context.getPackageManager();
		// PackageManager returns null when the package has no launcher entry point.
		return packageManager.getLaunchIntentForPackage(packageName);

	}

	public void scaleView(View v, float start, float end) {

		ObjectAnimator v_scaleX = ObjectAnimator.ofFloat(v, "scaleX", start,
				end);
		ObjectAnimator v_scaleY = ObjectAnimator.ofFloat(v, "scaleY", start,
				end);
		AnimatorSet animSet = new AnimatorSet();
		// Both axes animate together over 100 ms from start to end scale.
		animSet.play(v_scaleX).with(v_scaleY);
		animSet.setDuration(100);
		animSet.start();
	}

	// Built-in icon for known packages, otherwise the launcher icon
	public Drawable getDefaultIcon(String pkg, String cls) {

		// A switch on a null String throws NullPointerException, so pkg must be given; cls is only
		// used by the fallback.
		switch (pkg) {
		case "com.android.vending":
			return ContextCompat.getDrawable(context, R.drawable.ic_googleplay);
		case "com.google.android.gm":
			return ContextCompat.getDrawable(context, R.drawable.ic_gmail);
		case "com.twitter.android":
			return ContextCompat.getDrawable(context, R.drawable.ic_twitter);
		case "com.droidlogic.videoplayer":
			return ContextCompat.getDrawable(context, R.drawable.ic_movie);
		case "com.netflix.mediaclient":
			return ContextCompat.getDrawable(context, R.drawable.ic_netflix);
		case "com.facebook.katana":
			return ContextCompat.getDrawable(context, R.drawable.ic_facebook);
		case "com.oranth.memoryclean":
			return ContextCompat.getDrawable(context,
					R.drawable.utilities_clean);
		case "com.oranth.speedtest":
			return ContextCompat.getDrawable(context,
					R.drawable.utilities_speedtest);
		case "com.google.android.youtube.tv":
			return ContextCompat.getDrawable(context, R.drawable.ic_youtube);
		case "com.android.music":
			return ContextCompat.getDrawable(context, R.drawable.ic_music);
		case "com.ionitech.airscreen":
			return ContextCompat.getDrawable(context,
					R.drawable.utilities_screeencast);
		case "com.droidlogic.otaupgrade":
			return ContextCompat.getDrawable(context, R.drawable.utilities_update);
		case "com.cloudtv":
			return ContextCompat.getDrawable(context, R.drawable.ic_cloudtv);

		default:
			// Other packages use the launcher's badged icon, rebuilt as "pkg,cls".
			return getIconByPackageName(pkg + "," + cls);
		}

	}

	// Item animation: fade in while sliding in from the right
	public LayoutAnimationController getAnimationController() {
		int duration = 100;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		// Each item starts offset three times its own width to the right and slides into place
		// while fading in.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 3.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		// A delay of 1.0 is one full item duration, so each child starts 100 ms after the one
		// before it.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 1.0f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	// Writes the shortcut list as "shortCut:pkg,activity;pkg,activity"
	public void saveShortCut(List<AppInfo> list) {
		try {
			// FileWriter truncates, so each save replaces the whole file.
			writer = new FileWriter(Constant.SAVE_CONFIG);
			bufferedWriter = new BufferedWriter(writer);
			String add_app = "";

			for (int i = 0; i < list.size(); i++) {
				// Entries (p1,A) and (p2,B) give "p1,A;p2,B;" here, then "shortCut:p1,A;p2,B" once
				// the last ';' is cut; an empty list gives "shortCut:".
				add_app += list.get(i).getPkgName() + ","
						+ list.get(i).getActivityName() + ";";
			}
			if (add_app.length() != 0) {
				add_app = add_app.substring(0, add_app.length() - 1);
			}
			add_app = "shortCut:" + add_app;
			Log.e("***shorcut***", add_app);

			bufferedWriter.write(add_app);
			bufferedWriter.flush();
			writer.close();
			bufferedWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String[] getDefaultEntrance() {
		String[] pkgList;

		try {
			File pkgsFile = new File(Constant.ENTRANCE);
			inputStream = new FileInputStream(pkgsFile);
			reader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(reader);
			// Only the first line is read; its entries are separated by ';'.
			String entrance = bufferedReader.readLine();
			bufferedReader.close();
			Log.e("$$$$$$$$", entrance);
			pkgList = entrance.split(";");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing file or an empty one whose readLine is null, yields
			// eleven null slots instead.
			pkgList = new String[11];
		}

		return pkgList;

	}

	public String[] getEntrance() {
		SharedPreferences sp = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// The string "null" stands for no saved value, and only then is the system file used.
		String entrance = sp.getString("entrance", "null");
		Log.e("@@@@@@@@@", entrance);
		if ("null".equals(entrance)) {
			return getDefaultEntrance();
		} else {
			return entrance.split(";");
		}

	}

	public void setEntrance(String[] entrance) {
		String action = "";
		SharedPreferences sp = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);

		// Null or empty input leaves the stored value unchanged.
		if (entrance == null || entrance.length <= 0) {
			return;
		}
		// Each entry gets a trailing ';', so {"a","b"} becomes "a;b;", and getEntrance's split
		// drops the trailing empty piece to give back {"a","b"}.
		for (String act : entrance) {
			action += act;
			action += ";";
		}
		sp.edit().putString("entrance", action).commit();

	}

	/**
	 * Any failure is swallowed without a message.
	 */
	public void saveBackgroundName(String name) {
		File bg = new File(Constant.BACKGROUND);
		try {
			if (!bg.exists()) {
				bg.createNewFile();
			}
			writer = new FileWriter(bg);
			bufferedWriter = new BufferedWriter(writer);

			bufferedWriter.write(name);
			bufferedWriter.flush();
			writer.close();
			bufferedWriter.close();
			Log.e("///////////", name);
		} catch (Exception e) {

		}
	}

	/**
	 * The name is stored as given; startAutoRun splits it at ';', so it must take the form
	 * "package;activity".
	 */
	public void saveAutoRun(String name) {
		File autoRun = new File(Constant.AUTORUN);
		try {
			if (!autoRun.exists()) {
				autoRun.createNewFile();
			}
			writer = new FileWriter(autoRun);
			bufferedWriter = new BufferedWriter(writer);

			bufferedWriter.write(name);
			bufferedWriter.flush();
			writer.close();
			bufferedWriter.close();
			// The toast shows only after a successful write, since an exception skips it.
			Toast.makeText(context,
					context.getString(R.string.set_autorun),
					Toast.LENGTH_SHORT).show();

		} catch (Exception e) {

		}
	}

	public void cleanAutoRun() {
		File autoRun = new File(Constant.AUTORUN);
		try {
			if (autoRun.exists()) {
				autoRun.delete();
			}

			// Shown whether or not a file existed.
			Toast.makeText(context,
					context.getString(R.string.clean_autorun),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}

	}

	public void startAutoRun() {

		try {
			File autoRun = new File(Constant.AUTORUN);

			inputStream = new FileInputStream(autoRun);
			reader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(reader);

			// A missing file, an empty file or a line without ';' ends in the catch, which only
			// logs.
			String autorun = bufferedReader.readLine();
			bufferedReader.close();
			Log.e("***autorun***", autorun);
			Intent intent = new Intent();
			intent.setClassName(autorun.split(";")[0],
					autorun.split(";")[1]);
			context.startActivity(intent);

		} catch (Exception e) {
			Log.e("getSelfStartApp", e.toString());
		}

	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones the smaller RGB_565.
		// The drawable needs a positive intrinsic size, since createBitmap rejects zero or
		// negative dimensions.
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public String[] getShortcutPkgs() {
		String[] pkgList = null;

		try {
			String shortCut = "";

			inputStream = new FileInputStream(
					Constant.SAVE_CONFIG);
			reader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(reader);

			// An empty file yields an empty array, while a missing or unreadable file falls
			// through to the system defaults.
			if ((shortCut = bufferedReader.readLine()) != null) {
				// A list saved empty keeps its empty piece after the ':'.
				String[] pkgs = shortCut.split(":", -1);
				// A line with no ':' has no second piece and throws here, which also leads to the
				// defaults.
				if (pkgs[1] != null) {
					pkgList = pkgs[1].split(";");
				}

			} else {
				pkgList = new String[0];
			}
			bufferedReader.close();

		} catch (Exception e) {
			pkgList = getDefaultPkgs();
		}

		return pkgList;

	}

	// Reads the default shortcut list from the system config
	private String[] getDefaultPkgs() {
		String[] pkgList;

		try {
			inputStream = new FileInputStream(
					Constant.DEFAULT_CONFIG);
			reader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(reader);

			String shortCut = bufferedReader.readLine();
			bufferedReader.close();
			// Without a -1 limit, "shortCut:" splits to a single piece, so pkgs[1] throws and an
			// empty array comes back.
			String[] pkgs = shortCut.split(":");

			pkgList = pkgs[1].split(";");

		} catch (Exception e) {
			pkgList = new String[0];
		}
		return pkgList;

	}

	// Lists launchable apps sorted by label, marking those in pkgs as added
	public List<AppInfo> getList(String[] pkgs) {
		List<AppInfo> mList = new ArrayList<AppInfo>();

		LauncherApps launcherApps = (LauncherApps) context
				.getSystemService(Context.LAUNCHER_APPS_SERVICE);
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A null package lists every launcher activity of the current user.
		List<LauncherActivityInfo> list = launcherApps.getActivityList(null,
				Process.myUserHandle());
		int density = activityManager.getLauncherLargeIconDensity();
		// Cleared before each scan so it reflects only the apps installed now.
		Constant.mboxSettingExist = false;

		for (int i = 0; i < list.size(); i++) {
			AppInfo appInfo = new AppInfo();
			appInfo.setActivityName(list.get(i).getName());
			appInfo.setAppLabel(list.get(i).getLabel().toString());

			if ("com.mbox.settings".equals(list.get(i).getComponentName()
					.getPackageName())) {
				Constant.mboxSettingExist = true;
			}

			appInfo.setPkgName(list.get(i).getComponentName().getPackageName());
			// binarySearch needs pkgs sorted in natural String order; entries are matched as
			// "package,class", the form saveShortCut writes.
			if (Arrays.binarySearch(
					pkgs,
					list.get(i).getComponentName().getPackageName() + ","
							+ list.get(i).getComponentName().getClassName()) >= 0) {
				appInfo.setAdd(true);
			} else {
				appInfo.setAdd(false);
			}
			// Unlike the single-app lookups, this takes the unbadged icon.
			appInfo.setAppIcon(list.get(i).getIcon(density));
			mList.add(appInfo);
		}

		comparator = new Comparator<AppInfo>() {
			public int compare(AppInfo arg0, AppInfo arg1) {

				// String.compareTo is case-sensitive, so "Zoom" sorts before "apps".
				return arg0.getAppLabel().compareTo(arg1.getAppLabel());

			}
		};

		Collections.sort(mList, comparator);

		return mList;
	}

	/**
	 * Same scan and sort as getList(String[]), but it sets no added flag and leaves
	 * mboxSettingExist untouched.
	 */
	public List<AppInfo> getList() {
		List<AppInfo> mList = new ArrayList<AppInfo>();

		LauncherApps launcherApps = (LauncherApps) context
				.getSystemService(Context.LAUNCHER_APPS_SERVICE);
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<LauncherActivityInfo> list = launcherApps.getActivityList(null,
				Process.myUserHandle());

		int density = activityManager.getLauncherLargeIconDensity();

		for (int i = 0; i < list.size(); i++) {
			AppInfo appInfo = new AppInfo();
			appInfo.setActivityName(list.get(i).getName());
			appInfo.setAppLabel(list.get(i).getLabel().toString());
			appInfo.setPkgName(list.get(i).getComponentName().getPackageName());

			appInfo.setAppIcon(list.get(i).getIcon(density));
			mList.add(appInfo);
		}

		comparator = new Comparator<AppInfo>() {
			public int compare(AppInfo arg0, AppInfo arg1) {

				return arg0.getAppLabel().compareTo(arg1.getAppLabel());

			}
		};

		Collections.sort(mList, comparator);

		return mList;
	}

}
