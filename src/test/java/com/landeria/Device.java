package com.landeria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.landeria.activity.MainActivity;
import com.landeria.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The device stand-in: a TV (no touch mode), the system files from stubs/system/etc, an empty data
 * folder, and the apps that LauncherApps lists.
 */
public class Device {
	/**
	 * Every screen started in a test, so stopTimers can reach the timers each one leaves running.
	 */
	private static final List<MainActivity> started = new ArrayList<>();

	public static void install() throws IOException {
		// Outside touch mode, requestFocus and D-pad focus behave as on a TV.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		Files.createDirectories(Paths.get("/system/etc"));
		for (String file : new String[] { Constant.ENTRANCE, Constant.DEFAULT_CONFIG }) {
			// The constants are absolute paths, so prefixing stubs finds each file's copy under
			// stubs/system/etc.
			Files.copy(Paths.get("stubs" + file), Paths.get(file),
					StandardCopyOption.REPLACE_EXISTING);
		}
		Files.createDirectories(Paths.get(Constant.SAVE_CONFIG).getParent());
		// Deleting the saved files gives every test the first-run defaults.
		for (String file : new String[] { Constant.SAVE_CONFIG, Constant.AUTORUN, Constant.BACKGROUND }) {
			Files.deleteIfExists(Paths.get(file));
		}
	}

	/** Lists a launcher activity as the device would. */
	public static void addApp(String pkg, String activity, String label) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityInfo info = new ActivityInfo();
		info.packageName = pkg;
		info.name = activity;
		// A non-localized label needs no string resource and sorts as exactly this text.
		info.nonLocalizedLabel = label;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// The constructor is not public, so reflection opens it to build what ShadowLauncherApps
		// lists.
		Constructor<LauncherActivityInfo> constructor = LauncherActivityInfo.class
				.getDeclaredConstructor(Context.class, LauncherActivityInfoInternal.class);
		constructor.setAccessible(true);
		shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
				constructor.newInstance(context,
						new LauncherActivityInfoInternal(info, null, Process.myUserHandle())));
	}

	/** Starts the launcher from the HOME intent and lets its first timer messages run. */
	public static MainActivity start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
		started.add(activity);
		// A real sleep, because java.util.Timer runs on its own threads on wall time, not on the
		// paused looper. The settle then runs what they posted.
		Thread.sleep(300);
		settle();
		return activity;
	}

	/** Stops the timers that the started screens never stop, so none posts into the next test. */
	public static void stopTimers() throws Exception {
		for (MainActivity activity : started) {
			for (String timer : new String[] { "timer_net", "timer_time" }) {
				Field field = MainActivity.class.getDeclaredField(timer);
				field.setAccessible(true);
				((Timer) field.get(activity)).cancel();
			}
		}
		started.clear();
	}

	/** Presses a key on the remote control, and lets what it posted run. */
	public static void press(MainActivity activity, int key) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		settle();
	}

	/** Runs what has been posted, and what is posted in the next second. */
	public static void settle() {
		// Advances the paused main looper's clock by one second and runs everything due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Whether the view shows that drawable, told as CircleLayout tells them. */
	public static boolean shows(ImageView view, int drawable) {
		// Constant states are compared because each getDrawable call returns a new Drawable
		// object.
		return view.getDrawable().getConstantState()
				.equals(view.getContext().getDrawable(drawable).getConstantState());
	}
}
