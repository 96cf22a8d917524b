/*
 * Tests the launcher's upper screen: the clock, the status icons for Bluetooth, network and
 * storage volumes, the menu wheel (CircleLayout) that flips the ViewFlipper pages, and the
 * entrance tiles. Each test resets files through Device.install, starts MainActivity with
 * Device.start and inspects views by id or by child index. Storage volumes come from a shadow
 * whose static list the test fills before starting a screen. The @After hook cancels the timers
 * that started screens leave running.
 */
package com.landeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.landeria.activity.MainActivity;
import com.landeria.util.Constant;
import com.landeria.view.CircleLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStorageManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The clock, status icons, wheel and pages, and entrance tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
	/**
	 * Package and activity in the package,activity form that entrance data is saved in; swapping
	 * the comma for a slash makes a flattened ComponentName.
	 */
	private static final String GALLERY = "com.android.gallery3d,com.android.gallery3d.app.GalleryActivity";

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void device() throws Exception {
		Device.install();
	}

	@After
	public void stopTimers() throws Exception {
		Device.stopTimers();
	}

	@Test
	public void clockFollowsThe24HourSetting() throws Exception {
		// Each setting is written before a fresh screen starts, so that screen reads it.
		for (String setting : new String[] { "24", "12" }) {
			Settings.System.putString(context.getContentResolver(), "time_12_24", setting);
			// The time is read between two timestamps, so either minute is accepted if the minute
			// turns during start.
			Date before = new Date();
			MainActivity activity = Device.start();
			Date now = new Date();
			TextView time = activity.findViewById(R.id.head_time_tv);
			TextView sign = activity.findViewById(R.id.head_sign_tv);
			SimpleDateFormat format = new SimpleDateFormat(setting.equals("24") ? "HH:mm" : "hh:mm");
			String shown = time.getText().toString();
			assertTrue(shown, shown.equals(format.format(before)) || shown.equals(format.format(now)));
			// The AM/PM sign is hidden in 24-hour mode and shown in 12-hour mode, but its text is
			// the current marker either way.
			assertEquals(setting.equals("24") ? View.GONE : View.VISIBLE, sign.getVisibility());
			assertEquals(new SimpleDateFormat("aa").format(now), sign.getText().toString());
		}
	}

	/** Answers getVolumes, which the device's storage service would. */
	@Implements(StorageManager.class)
	public static class Volumes extends ShadowStorageManager {
		/**
		 * Static so the shadow, which Robolectric creates, returns what the test put in; entries
		 * stay until the test removes them.
		 */
		static List<VolumeInfo> list = new ArrayList<>();

		@Implementation
		protected List<VolumeInfo> getVolumes() {
			return list;
		}
	}

	private static VolumeInfo volume(int type, int diskFlags, int mountFlags) {
		// Each id is "v" plus the current list size, which keeps ids distinct; the disk flags tell
		// an SD card from a USB drive.
		VolumeInfo volume = new VolumeInfo("v" + Volumes.list.size(), type, new DiskInfo("d", diskFlags), null);
		volume.state = VolumeInfo.STATE_MOUNTED;
		volume.mountFlags = mountFlags;
		return volume;
	}

	@Test
	@Config(shadows = Volumes.class)
	public void statusIconsFollowBluetoothNetworkAndVolumes() throws Exception {
		ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
		int visible = VolumeInfo.MOUNT_FLAG_VISIBLE_FOR_READ;
		Volumes.list.add(volume(VolumeInfo.TYPE_PRIVATE, 0, 0));
		// One SD and one USB public volume, both visible for read, after a private volume with no
		// disk flags.
		Volumes.list.add(volume(VolumeInfo.TYPE_PUBLIC, DiskInfo.FLAG_SD, visible));
		Volumes.list.add(volume(VolumeInfo.TYPE_PUBLIC, DiskInfo.FLAG_USB, visible));
		BluetoothAdapter.getDefaultAdapter().enable();
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, true));
		MainActivity activity = Device.start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.head_blue_iv).getVisibility());
		// Ethernet shows ic_net and Wi-Fi shows ic_wifi; with no active network the icon becomes
		// INVISIBLE rather than GONE.
		assertTrue(Device.shows(activity.findViewById(R.id.head_wifi_iv), R.drawable.ic_net));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.head_sd_iv).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.head_usb_iv).getVisibility());

		// Removing index 1 drops the SD volume, so only the SD icon goes. Each change is read by a
		// newly started screen.
		Volumes.list.remove(1);
		BluetoothAdapter.getDefaultAdapter().disable();
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		activity = Device.start();
		assertEquals(View.GONE, activity.findViewById(R.id.head_blue_iv).getVisibility());
		assertTrue(Device.shows(activity.findViewById(R.id.head_wifi_iv), R.drawable.ic_wifi));
		assertEquals(View.GONE, activity.findViewById(R.id.head_sd_iv).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.head_usb_iv).getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity = Device.start();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.head_wifi_iv).getVisibility());
	}

	/**
	 * Child 0 of each wheel item is its icon.
	 */
	private static ImageView icon(CircleLayout wheel, int position) {
		return (ImageView) ((ViewGroup) wheel.getChildAt(position)).getChildAt(0);
	}

	@Test
	public void dpadRotatesTheWheelAndFlipsThePages() throws Exception {
		MainActivity activity = Device.start();
		CircleLayout wheel = activity.findViewById(R.id.menu_layout);
		ViewFlipper pages = activity.findViewById(R.id.body_frame);
		// Left edge of the front slot, used later to see which item has rotated to the front.
		int frontLeft = wheel.getChildAt(0).getLeft();

		// Only the key-down is sent, and tasks run one at a time until the page changes, so the
		// panel is caught mid-slide with its animation still set.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		for (int task = 0; task < 50 && pages.getDisplayedChild() == 0; task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, pages.getDisplayedChild());
		View panel = activity.findViewById(R.id.app_main);
		// The apps panel is expected at 1250 by 605 once its page shows.
		assertEquals(1250, panel.getLayoutParams().width);
		assertEquals(605, panel.getLayoutParams().height);
		assertNotNull("slides in", panel.getAnimation());
		Device.settle();
		assertEquals(1, wheel.getPosition());
		// After one step, item 1 sits where item 0 was and takes its focus icon, while item 0 goes
		// back to its normal icon.
		assertEquals(frontLeft, wheel.getChildAt(1).getLeft());
		assertTrue(Device.shows(icon(wheel, 0), R.drawable.ic_movie_normal));
		assertTrue(Device.shows(icon(wheel, 1), R.drawable.ic_app_focus));

		// UP from position 1 returns to 0 and page 0; a second UP wraps from 0 to 5, the last of
		// six items, which shows page 2.
		Device.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, pages.getDisplayedChild());
		Device.press(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(5, wheel.getPosition());
		assertEquals(frontLeft, wheel.getChildAt(5).getLeft());
		assertTrue(Device.shows(icon(wheel, 5), R.drawable.ic_utilities_focus));
		assertEquals(2, pages.getDisplayedChild());
		// DOWN from 5 wraps forward to 0, which takes the focus icon again.
		Device.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(0, wheel.getPosition());
		assertTrue(Device.shows(icon(wheel, 0), R.drawable.ic_movie_focus));
	}

	@Test
	public void aWheelOfThreeItemsWrapsAtItsOwnCount() {
		// Constant.HANDLER is set to a main-looper handler before a wheel is built outside any
		// screen.
		Constant.HANDLER = new Handler(Looper.getMainLooper());
		CircleLayout wheel = new CircleLayout(context, null);
		wheel.setMenuItemIconsAndTexts(List.of(R.drawable.ic_movie_focus, R.drawable.ic_app_normal,
				R.drawable.ic_utilities_normal));
		// With three items, UP from 0 wraps to 2 rather than to 5 as on the six-item wheel, DOWN
		// from 2 wraps to 0, and the focus icon follows each move.
		wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(2, wheel.getPosition());
		assertTrue(Device.shows(icon(wheel, 2), R.drawable.ic_utilities_focus));
		wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(0, wheel.getPosition());
		assertTrue(Device.shows(icon(wheel, 0), R.drawable.ic_movie_focus));
	}

	@Test
	public void clickOnANeighbourRotatesOneStepAndOnAnotherOnlyMovesFocus() throws Exception {
		MainActivity activity = Device.start();
		CircleLayout wheel = activity.findViewById(R.id.menu_layout);
		// Left edges of slots 0 and 3 before any rotation.
		int frontLeft = wheel.getChildAt(0).getLeft();
		int thirdLeft = wheel.getChildAt(3).getLeft();

		// Clicking item 1, the front item's neighbour, turns the wheel one step, so item 1 takes
		// the front slot and page 1 shows.
		icon(wheel, 1).performClick();
		Device.settle();
		assertEquals(frontLeft, wheel.getChildAt(1).getLeft());
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.body_frame)).getDisplayedChild());

		// Clicking item 4 then only moves focus: the position becomes 4 and it takes the focus
		// icon, but it stays in slot 3, where the earlier one-step turn put it.
		icon(wheel, 4).performClick();
		Device.settle();
		assertEquals(4, wheel.getPosition());
		assertEquals(thirdLeft, wheel.getChildAt(4).getLeft());
		assertTrue(Device.shows(icon(wheel, 4), R.drawable.ic_app_focus));
	}

	@Test
	public void entranceTileShowsAndLaunchesItsAppOrOpensThePicker() throws Exception {
		// Music has two listed activities; the movie_2 tile is expected to show the one labelled
		// Music.
		Device.addApp("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity", "Gallery");
		Device.addApp("com.android.music", "com.android.music.Other", "Other");
		Device.addApp("com.android.music", "com.android.music.MusicBrowserActivity", "Music");
		String entrance = new String(Files.readAllBytes(Paths.get("/system/etc/entrance")));
		// Edits the copied system entrance file before the screen starts and reads it.
		Files.write(Paths.get("/system/etc/entrance"), entrance.replace("com.android.browser,", "-").getBytes());
		MainActivity activity = Device.start();

		ViewGroup gallery = activity.findViewById(R.id.movie_1);
		// On a tile with an app, child 0 is hidden, child 2 is shown and child 3 holds the label;
		// movie_2's label is read from child 2.
		assertEquals(View.INVISIBLE, gallery.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, gallery.getChildAt(2).getVisibility());
		assertEquals("Gallery", ((TextView) gallery.getChildAt(3)).getText().toString());
		assertEquals("Music", ((TextView) ((ViewGroup) activity.findViewById(R.id.movie_2)).getChildAt(2)).getText().toString());
		gallery.performClick();
		assertEquals(ComponentName.unflattenFromString(GALLERY.replace(',', '/')),
				shadowOf(activity).getNextStartedActivity().getComponent());

		// movie_3 and movie_4 show child 0 and hide child 1, and a click opens the picker dialog
		// instead of starting anything, which the null check after the loop confirms.
		for (int slot : new int[] { R.id.movie_3, R.id.movie_4 }) {
			ViewGroup tile = activity.findViewById(slot);
			assertEquals(View.VISIBLE, tile.getChildAt(0).getVisibility());
			assertEquals(View.INVISIBLE, tile.getChildAt(1).getVisibility());
			tile.performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuOnATilePicksItsAppAndANewStartReadsItBack() throws Exception {
		Device.addApp("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity", "Gallery");
		MainActivity activity = Device.start();
		View tile = activity.findViewById(R.id.movie_5);
		// MENU on the focused tile opens the picker; its first app is Gallery, the only one
		// listed.
		tile.requestFocus();
		Device.press(activity, KeyEvent.KEYCODE_MENU);
		Dialog picker = ShadowDialog.getLatestDialog();
		((ViewGroup) picker.findViewById(R.id.dialog_grid)).getChildAt(0).performClick();

		assertFalse(picker.isShowing());
		assertEquals("Gallery", ((TextView) ((ViewGroup) tile).getChildAt(2)).getText().toString());
		// The choice is kept in the "data" shared preferences under "entrance" as
		// semicolon-separated package,activity entries. Slot 5 is index 4, and index 0 holds
		// Gallery here too.
		String saved = activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("entrance", "");
		assertEquals(GALLERY, saved.split(";")[4]);
		assertEquals(GALLERY, saved.split(";")[0]);

		// A new screen reads the saved preference back, so movie_5 shows Gallery again.
		ViewGroup again = Device.start().findViewById(R.id.movie_5);
		assertEquals("Gallery", ((TextView) again.getChildAt(2)).getText().toString());
	}
}
