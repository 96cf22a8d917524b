/*
 * Exercises DialogAdapter and ViewHelper directly, without starting the launcher screen. The first
 * test builds AppInfo items by hand and checks how the adapter binds labels, icons and the added
 * sign in paste and replace modes. The second lists two apps through Device and checks
 * ViewHelper's launch-intent lookup, bitmap conversion, sorted app list and background file.
 */
package com.landeria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landeria.adapter.DialogAdapter;
import com.landeria.util.AppInfo;
import com.landeria.util.Constant;
import com.landeria.util.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** DialogAdapter and ViewHelper, as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void dialogAdapterShowsTheAddedSignInPasteModeAndTheLabelOnTheAnimatedRow() {
		List<AppInfo> apps = new ArrayList<>();
		for (String label : new String[] { "Music", "Clock" }) {
			AppInfo app = new AppInfo();
			app.setAppLabel(label);
			app.setAppIcon(context.getDrawable(R.drawable.ic_music));
			// Only Music is marked added, so the two items show whether the sign follows the flag.
			app.setAdd(label.equals("Music"));
			apps.add(app);
		}
		FrameLayout parent = new FrameLayout(context);
		DialogAdapter paste = new DialogAdapter(apps, context, Constant.PASTE);
		// startAnim(0) marks position 0 as the animated row; only that row shows its label, as the
		// rebind for position 1 then shows.
		paste.startAnim(0);
		View music = paste.getView(0, null, parent);
		TextView label = music.findViewById(R.id.app_item_tv);
		assertEquals("Music", label.getText().toString());
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals(View.VISIBLE, music.findViewById(R.id.app_item_sign).getVisibility());
		assertEquals(apps.get(0).getAppIcon(), ((ImageView) music.findViewById(R.id.app_item_iv)).getDrawable());

		// Passing music as convertView reuses the same views, so the label found earlier is the
		// one rebound for Clock and now hidden.
		View clock = paste.getView(1, music, parent);
		assertEquals("Clock", label.getText().toString());
		assertEquals(View.INVISIBLE, label.getVisibility());
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.app_item_sign).getVisibility());

		// In replace mode the sign stays hidden even though Music is marked added, and the label
		// is hidden because no row was animated.
		View replaced = new DialogAdapter(apps, context, Constant.REPLACE).getView(0, null, parent);
		assertEquals(View.INVISIBLE, replaced.findViewById(R.id.app_item_sign).getVisibility());
		assertEquals(View.INVISIBLE, replaced.findViewById(R.id.app_item_tv).getVisibility());
	}

	@Test
	public void viewHelperGivesLaunchIntentsBitmapsTheSortedAppsAndSavesTheBackground() throws Exception {
		Device.install();
		Device.addApp("com.android.music", "com.android.music.MusicBrowserActivity", "Music");
		Device.addApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
		ComponentName music = new ComponentName("com.android.music", "com.android.music.MusicBrowserActivity");
		// The package manager gets a MAIN/LAUNCHER filter for the Music activity, so a launch
		// intent can be resolved for that package.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(music);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(music, launcher);
		ViewHelper helper = new ViewHelper(context);

		assertEquals(music, helper.getIntentByPackageName("com.android.music").getComponent());
		Bitmap bitmap = helper.drawableToBitmap(context.getDrawable(R.drawable.ic_add));
		// The bitmap takes the drawable's 64 by 64 size and uses RGB_565, a config with no alpha
		// channel.
		assertEquals(64, bitmap.getWidth());
		assertEquals(64, bitmap.getHeight());
		assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
		List<AppInfo> apps = helper.getList();
		// Sorted by label, Clock comes before Music whatever the listing order.
		assertEquals("Clock", apps.get(0).getAppLabel());
		assertEquals("com.android.music", apps.get(1).getPkgName());
		assertEquals("com.android.music.MusicBrowserActivity", apps.get(1).getActivityName());
		helper.saveBackgroundName("layout_bg");
		// saveBackgroundName writes the bare name, with no newline or other text.
		assertEquals("layout_bg", new String(Files.readAllBytes(Paths.get(Constant.BACKGROUND))));
	}
}
