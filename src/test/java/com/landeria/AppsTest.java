/*
 * Drives the launcher's main screen as a TV remote would. Each test starts from Device.install
 * plus six listed launcher activities, starts MainActivity through Device.start, then presses
 * keys, clicks tiles and sends broadcasts. It then checks the app grid, shortcut row, dialogs,
 * saved files and toasts. The helpers split the comma-joined app strings, read each tile's label
 * from its second child, and reach the apps page with DPAD_DOWN before focusing an app. The @After
 * hook cancels the timers that screens started through Device leave running.
 */
package com.landeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.landeria.activity.MainActivity;
import com.landeria.util.Constant;
import com.landeria.view.MyScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The apps page, app control, autorun, shortcut row, broadcasts and keys. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppsTest {
	/**
	 * Each entry is package, activity class and label joined by commas, so a label must not
	 * contain a comma. This order is only the listing order; the grid sorts by label.
	 */
	private static final String[] APPS = {
			"com.android.settings,com.android.settings.Settings,Settings",
			"com.android.browser,com.android.browser.BrowserActivity,browser",
			"com.android.music,com.android.music.MusicBrowserActivity,Music",
			"com.android.deskclock,com.android.deskclock.DeskClock,Clock",
			"com.android.documentsui,com.android.documentsui.LauncherActivity,Files",
			"com.android.gallery3d,com.android.gallery3d.app.GalleryActivity,Gallery" };
	/**
	 * Kept out of the default setup so a test can add it and watch the grid grow from six apps to
	 * seven.
	 */
	private static final String CALCULATOR = "com.android.calculator2,com.android.calculator2.Calculator,Calculator";

	@Before
	public void device() throws Exception {
		// Deletes the saved shortcut, autorun and background files and turns touch mode off before
		// any app is listed, so every test starts with no saved state.
		Device.install();
		for (String app : APPS) {
			add(app);
		}
	}

	@After
	public void stopTimers() throws Exception {
		// Without this, Timer threads of earlier screens would keep posting into the next test's
		// looper.
		Device.stopTimers();
	}

	private static void add(String app) throws Exception {
		// parts[0] is the package, parts[1] the activity class, parts[2] the label.
		String[] parts = app.split(",");
		Device.addApp(parts[0], parts[1], parts[2]);
	}

	private static List<String> labels(ViewGroup tiles) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < tiles.getChildCount(); i++) {
			// Child 1 of each tile is read as its label TextView, for grid tiles and shortcut-row
			// tiles alike.
			labels.add(((TextView) ((ViewGroup) tiles.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		return labels;
	}

	/** Turns the wheel to the apps page and focuses the app at position. */
	private static View focusApp(MainActivity activity, int position) {
		// From the start state DPAD_DOWN turns the wheel one step, which shows page 1, the apps
		// page.
		Device.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		View app = ((ViewGroup) activity.findViewById(R.id.app_grid)).getChildAt(position);
		app.requestFocus();
		// Runs the posted focus work, so the zoom and label changes are done before the caller
		// checks them.
		Device.settle();
		return app;
	}

	private static GridLayout.LayoutParams margins(ViewGroup grid, int position) {
		return (GridLayout.LayoutParams) grid.getChildAt(position).getLayoutParams();
	}

	@Test
	public void appsPageListsEveryAppSortedByLabelInSixColumns() throws Exception {
		add(CALCULATOR);
		MainActivity activity = Device.start();
		ViewGroup grid = activity.findViewById(R.id.app_grid);
		assertEquals(6, ((GridLayout) grid).getColumnCount());
		// Labels sort as plain strings, so uppercase comes before lowercase: "browser" ends up
		// after "Settings" although b precedes S when case is ignored.
		assertEquals(List.of("Calculator", "Clock", "Files", "Gallery", "Music", "Settings", "browser"),
				labels(grid));
		// Outer edges get 15 and inner edges 5. Tile 0 is top-left, so its left and top are 15.
		// Tile 5 ends the first row of six, so its right is 15. Tile 6 starts the second and last
		// row, so its left and bottom are 15 and its top is 5.
		assertEquals(15, margins(grid, 0).leftMargin);
		assertEquals(15, margins(grid, 0).topMargin);
		assertEquals(5, margins(grid, 0).rightMargin);
		assertEquals(5, margins(grid, 0).bottomMargin);
		assertEquals(15, margins(grid, 5).rightMargin);
		assertEquals(15, margins(grid, 6).leftMargin);
		assertEquals(5, margins(grid, 6).topMargin);
		assertEquals(15, margins(grid, 6).bottomMargin);
	}

	@Test
	public void focusZoomsAndShowsTheLabelAndAClickLaunchesOrToastsThatTheAppIsMissing() throws Exception {
		MainActivity activity = Device.start();
		ViewGroup app = (ViewGroup) focusApp(activity, 0);
		// 1.15 is the zoom a focused app tile reaches once settle has run; moving focus to its
		// neighbour brings it back to 1 and hides its label again.
		assertEquals(1.15f, app.getScaleX(), 0.001f);
		assertEquals(View.VISIBLE, app.getChildAt(1).getVisibility());
		((ViewGroup) app.getParent()).getChildAt(1).requestFocus();
		Device.settle();
		assertEquals(1f, app.getScaleX(), 0.001f);
		assertEquals(View.INVISIBLE, app.getChildAt(1).getVisibility());

		// Position 0 is Clock after the sort. With activity checking off, the click only records
		// the started intent.
		app.performClick();
		assertEquals(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"),
				shadowOf(activity).getNextStartedActivity().getComponent());
		// With checkActivities(true), starting an intent that no activity resolves fails, so the
		// second click takes the missing-app path and the app_not_exist toast is expected.
		shadowOf(activity.getApplication()).checkActivities(true);
		app.performClick();
		assertEquals(activity.getString(R.string.app_not_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOnAnAppUninstallsItOrSetsAndCleansItsAutorun() throws Exception {
		MainActivity activity = Device.start();
		// Position 1 in the sorted grid is Files, the documentsui package that the uninstall URI
		// and the autorun file then name.
		focusApp(activity, 1);
		Device.press(activity, KeyEvent.KEYCODE_MENU);
		ShadowDialog.getLatestDialog().findViewById(R.id.control_uninstall).performClick();
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.android.documentsui"), uninstall.getData());

		Device.press(activity, KeyEvent.KEYCODE_MENU);
		ShadowDialog.getLatestDialog().findViewById(R.id.control_auto).performClick();
		// The autorun file holds one line: package and activity joined by a semicolon.
		assertEquals(List.of("com.android.documentsui;com.android.documentsui.LauncherActivity"),
				Files.readAllLines(Paths.get(Constant.AUTORUN)));
		assertEquals(activity.getString(R.string.set_autorun), ShadowToast.getTextOfLatestToast());

		Device.press(activity, KeyEvent.KEYCODE_MENU);
		ShadowDialog.getLatestDialog().findViewById(R.id.control_clean).performClick();
		// Cleaning deletes the file rather than emptying it, and the control dialog is closed
		// after this choice.
		assertFalse(new File(Constant.AUTORUN).exists());
		assertEquals(activity.getString(R.string.clean_autorun), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void autorunLaunchesTheSavedAppEightSecondsAfterStartOnlyWhenItsFileExists() throws Exception {
		MainActivity activity = Device.start();
		// Counting the second that Device.start already idles, nine seconds pass with no autorun
		// file and nothing launches.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Written after the first screen started, so only the second screen finds it; the format
		// matches what control_auto writes.
		Files.write(Paths.get(Constant.AUTORUN), "com.android.music;com.android.music.MusicBrowserActivity".getBytes());
		activity = Device.start();
		// Including Device.start's second, nothing has launched at 7 seconds and the saved app has
		// launched by 9.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(new ComponentName("com.android.music", "com.android.music.MusicBrowserActivity"),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void shortcutRowKeepsTheSavedOrderElseTheDefaultOrder() throws Exception {
		ViewGroup row = Device.start().findViewById(R.id.foot_layout);
		// With no saved config, the row comes from the default config copied by Device.install,
		// here Settings and browser, with the Add tile last.
		assertEquals(List.of("Settings", "browser", "Add"), labels(row));

		// The saved line is "shortCut:" followed by package,activity pairs separated by
		// semicolons. The email entry names an app that is not listed, and the row is expected to
		// skip it and keep Music and Settings in saved order.
		Files.write(Paths.get(Constant.SAVE_CONFIG), ("shortCut:com.android.music,com.android.music.MusicBrowserActivity;"
				+ "com.android.email,com.android.email.activity.Welcome;com.android.settings,com.android.settings.Settings").getBytes());
		row = Device.start().findViewById(R.id.foot_layout);
		assertEquals(List.of("Music", "Settings", "Add"), labels(row));

		// An empty saved list is kept as it is rather than falling back to the defaults, so only
		// the Add tile is left.
		Files.write(Paths.get(Constant.SAVE_CONFIG), "shortCut:".getBytes());
		row = Device.start().findViewById(R.id.foot_layout);
		assertEquals(List.of("Add"), labels(row));
	}

	@Test
	public void shortcutClickLaunchesAndFocusShowsItsLabelInTheTip() throws Exception {
		MainActivity activity = Device.start();
		ViewGroup row = activity.findViewById(R.id.foot_layout);
		// Focusing a shortcut is expected to put its label into the tip view and make the tip
		// visible.
		row.getChildAt(1).requestFocus();
		TextView tip = activity.findViewById(R.id.item_tip);
		assertEquals("browser", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		row.getChildAt(1).performClick();
		assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void addTileTogglesAppsAndBackSavesAndRedrawsTheRow() throws Exception {
		MainActivity activity = Device.start();
		ViewGroup row = activity.findViewById(R.id.foot_layout);
		// Child 2 is the Add tile, after the two default shortcuts.
		row.getChildAt(2).performClick();
		Device.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup apps = dialog.findViewById(R.id.dialog_grid);
		// The dialog grid is sorted like the apps page: index 0 is Clock and index 4 is Settings,
		// which is already in the row.
		ViewGroup clock = (ViewGroup) apps.getChildAt(0);
		ViewGroup settings = (ViewGroup) apps.getChildAt(4);
		// Child 2 of a dialog tile is the added mark: hidden for Clock, shown for Settings, and
		// each click flips it.
		assertEquals(View.INVISIBLE, clock.getChildAt(2).getVisibility());
		assertEquals(View.VISIBLE, settings.getChildAt(2).getVisibility());
		clock.performClick();
		settings.performClick();
		assertEquals(View.VISIBLE, clock.getChildAt(2).getVisibility());
		assertEquals(View.INVISIBLE, settings.getChildAt(2).getVisibility());

		// Back is sent as a full down-and-up press; afterwards the dialog is closed, the choice
		// saved and the row redrawn.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.settle();
		assertFalse(dialog.isShowing());
		// Settings is unchecked and leaves, browser keeps its place, and the newly checked Clock
		// is appended. Focus goes back to the Add tile.
		assertEquals(List.of("shortCut:com.android.browser,com.android.browser.BrowserActivity;"
				+ "com.android.deskclock,com.android.deskclock.DeskClock"), Files.readAllLines(Paths.get(Constant.SAVE_CONFIG)));
		assertEquals(List.of("browser", "Clock", "Add"), labels(row));
		assertTrue(row.getChildAt(2).isFocused());
	}

	@Test
	public void dpadInTheRowMovesTheFocusAndScrolls() throws Exception {
		// Saves all six apps as shortcuts, cutting the label off each entry so only
		// package,activity stays, with a semicolon after every entry including the last.
		StringBuilder saved = new StringBuilder("shortCut:");
		for (String app : APPS) {
			saved.append(app.substring(0, app.lastIndexOf(','))).append(';');
		}
		Files.write(Paths.get(Constant.SAVE_CONFIG), saved.toString().getBytes());
		MainActivity activity = Device.start();
		ViewGroup row = activity.findViewById(R.id.foot_layout);
		row.getChildAt(0).requestFocus();
		Device.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(row.getChildAt(1).isFocused());
		// Stepping from the first tile to the second needs no scroll; stepping from the fifth to
		// the sixth must scroll the row's HorizontalScrollView parent to the right.
		assertEquals(0, ((HorizontalScrollView) row.getParent()).getScrollX());
		row.getChildAt(4).requestFocus();
		Device.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(row.getChildAt(5).isFocused());
		assertTrue(((HorizontalScrollView) row.getParent()).getScrollX() > 0);
		Device.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(row.getChildAt(4).isFocused());
	}

	@Test
	public void aRowStepQueuedBeforeTheFocusLeftIsDroppedAndARowBuiltInCodeTakesTheDpad() throws Exception {
		MainActivity activity = Device.start();
		ViewGroup row = activity.findViewById(R.id.foot_layout);
		row.getChildAt(0).requestFocus();
		// Only the key-down is sent, and focus moves to the wheel before the posted row step runs;
		// that step is expected to be dropped so the wheel keeps focus.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		View wheel = activity.findViewById(R.id.menu_layout);
		wheel.requestFocus();
		Device.settle();
		assertTrue(wheel.isFocused());

		// A MyScrollView built in code, with no row inside it, is still expected to consume
		// DPAD_LEFT, and running the posted work afterwards must not throw.
		assertTrue(new MyScrollView(activity).dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		Device.settle();
	}

	@Test
	public void packageBroadcastsRefreshTheListsAndTheHomeKeyRebuildsTheScreen() throws Exception {
		MainActivity activity = Device.start();
		ViewGroup grid = activity.findViewById(R.id.app_grid);
		// With six apps in one row, tile 0 is on the last row and gets a bottom margin of 15; a
		// seventh app opens a second row and drops it to 5.
		assertEquals(15, margins(grid, 0).bottomMargin);
		add(CALCULATOR);
		// The listing changes before the broadcast is sent, so the screen reloads from
		// LauncherApps with Calculator already there.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.android.calculator2")));
		Device.settle();
		assertEquals(7, grid.getChildCount());
		assertEquals(5, margins(grid, 0).bottomMargin);

		// Empties the listing, then adds back every app except the last, Gallery, before
		// PACKAGE_REMOVED names it.
		ShadowLauncherApps.reset();
		for (int i = 0; i < APPS.length - 1; i++) {
			add(APPS[i]);
		}
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.gallery3d")));
		Device.settle();
		assertEquals(5, grid.getChildCount());
		// Child 0 of an entrance tile is visible on tiles without an app, so movie_1 is expected
		// to lose Gallery here.
		assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.movie_1)).getChildAt(0).getVisibility());
		assertEquals(List.of("Settings", "browser", "Add"), labels(activity.findViewById(R.id.foot_layout)));

		// The home-key broadcast rebuilds the screen: the grid is a new view holding five apps,
		// and the row keeps its two shortcuts plus Add.
		activity.sendBroadcast(new Intent("com.oranth.homekey"));
		Device.settle();
		assertNotSame(grid, activity.findViewById(R.id.app_grid));
		assertEquals(5, ((ViewGroup) activity.findViewById(R.id.app_grid)).getChildCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.foot_layout)).getChildCount());
	}

	@Test
	public void removingSeveralAppsOrAllLeavesTheFocusOnTheAppsLeft() throws Exception {
		MainActivity activity = Device.start();
		ViewGroup grid = activity.findViewById(R.id.app_grid);
		// Focus sits on index 5, browser. With Files and Gallery gone, four tiles remain and focus
		// is expected on index 3, the last of them.
		focusApp(activity, 5);
		ShadowLauncherApps.reset();
		for (int i = 0; i < 4; i++) {
			add(APPS[i]);
		}
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.gallery3d")));
		Device.settle();
		assertTrue(grid.getChildAt(3).isFocused());

		// With nothing listed, the grid is expected to empty out without error.
		ShadowLauncherApps.reset();
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.settings")));
		Device.settle();
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void aScreenTakesBroadcastsOnceHoweverOftenItResumesAndLetsGoOfThemAndItsTimersAtDestroy() throws Exception {
		// Built directly rather than through Device.start, so Device.stopTimers does not track
		// this screen.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.pause().resume();
		// Two receivers after a pause and resume means resuming does not register them again.
		assertEquals(2, shadowOf(screen.get().getApplication()).getRegisteredReceivers().size());
		screen.pause().stop().destroy();
		assertTrue(shadowOf(screen.get().getApplication()).getRegisteredReceivers().isEmpty());
		// A cancelled java.util.Timer throws IllegalStateException on schedule, which tells the
		// test that both timers were cancelled at destroy.
		for (String name : new String[] { "timer_net", "timer_time" }) {
			Field field = MainActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			Timer timer = (Timer) field.get(screen.get());
			assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0));
		}
	}

	@Test
	public void menuWithNothingFocusedAsksForRecentAppsAndBackIsSwallowed() throws Exception {
		MainActivity activity = Device.start();
		// With nothing focused, MENU is consumed and the last broadcast asks for recent apps; BACK
		// is consumed by onKeyDown, so it does not reach the default handling.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("com.oranth.showRecentApps", sent.get(sent.size() - 1).getAction());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
