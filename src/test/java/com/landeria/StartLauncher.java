package com.landeria;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.landeria.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the launcher as the HOME intent would, on the device stand-in, and saves its window as
 * target/launcher.png. Not part of the test run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

	@Test
	public void start() throws Exception {
		Device.install();
		MainActivity activity = Device.start();
		View window = activity.getWindow().getDecorView();
		// createBitmap throws on zero width or height, so the window must already be laid out by
		// Device.start.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		// The first frame starts the animations, the next ends them, the last shows the result.
		for (int frame = 0; frame < 3; frame++) {
			draw(window, bitmap);
			// Moves the main looper's clock on two seconds and runs whatever falls due, so each
			// frame draws at a later uptime.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		// The relative path resolves against the working directory; without a target folder there
		// this throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Draws as the window would now: animations read the frame's time from the attach info. */
	private static void draw(View window, Bitmap bitmap) throws Exception {
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		// Null if the window is not attached, which makes the next line throw.
		Object info = attachInfo.get(window);
		Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		// Without this, animations would read a stale frame time and not advance.
		drawingTime.setLong(info, SystemClock.uptimeMillis());
		window.draw(new Canvas(bitmap));
	}
}
