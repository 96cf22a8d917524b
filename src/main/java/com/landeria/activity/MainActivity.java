/*
 * Drives a launcher home screen with a clock and status icons in a header, a page flipper holding
 * fixed entrance tiles and an app grid, and a shortcut row at the bottom. onCreate loads the app,
 * shortcut and entrance data through ViewHelper and then builds every section from it. Two timers
 * post messages to a main-thread Handler that refreshes the clock and the network, Bluetooth and
 * storage icons. Package broadcasts and the custom home action rebuild the lists, and
 * Constant.HANDLER switches the flipper page. The menu key opens dialogs that rewrite the
 * entrances or the shortcut list, and both are saved back through the helper.
 */
package com.landeria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.landeria.R;
import com.landeria.util.AppInfo;
import com.landeria.util.Constant;
import com.landeria.util.MyOnClickListener;
import com.landeria.util.ViewHelper;
import com.landeria.view.CircleLayout;
import com.landeria.view.GridItem;
import com.landeria.view.RoundLayout;
import com.landeria.view.TipTextView;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each overlay and grid tile is inflated with a null parent, so its size comes from the
 * GridLayout.LayoutParams set in code rather than from the layout XML.
 */
@SuppressLint("InflateParams")
public class MainActivity extends Activity implements View.OnFocusChangeListener,
		View.OnClickListener {
	/**
	 * tv_sign holds the AM/PM marker and is hidden when the system uses a 24-hour clock.
	 */
	private TextView tv_time, tv_sign, tv_week, tv_date;
	private ImageView iv_internet, iv_blue, iv_sd, iv_usb;
	private ViewFlipper flipper;
	private Intent intent;
	private CircleLayout circleLayout;
	/**
	 * Six icon resources for the wheel, filled fresh on each call to setMenuLayout.
	 */
	private List<Integer> mResIds;
	private TimerTask timerTask_net, timerTask_time;
	private Timer timer_net, timer_time;
	private RelativeLayout settingLayout, movieLayout;
	private GridLayout appsLayout, shortcutLayout, dialogLayout;
	private View d_layout;
	/**
	 * appsList holds every app that can be launched, and the dialogs index tiles into it by
	 * position. shortcutList holds the subset chosen for the bottom row, in the saved order.
	 */
	private List<AppInfo> appsList, shortcutList;
	private ViewHelper helper;
	private PackageManager manager;
	/**
	 * True only while an app-grid tile has focus; onKeyDown uses it to decide whether the menu key
	 * opens the control dialog.
	 */
	private boolean appFocus;
	/**
	 * Index into appsList of the last app tile that gained focus, used by the control dialog
	 * buttons and by the package receiver.
	 */
	private int focusPosition;
	private TipTextView tipText;
	private List<VolumeInfo> deviceList;
	private StorageManager storageManager;
	private Class<? extends StorageManager> mclass;
	private Method getVolumes;
	/**
	 * Eleven "package,activity" strings: indices 0 to 4 feed the movie tiles and 5 to 10 feed the
	 * setting tiles.
	 */
	private String[] entrances;
	private Context context;
	private static final String ACTION_HOME = "com.oranth.homekey";
	private static final String ACTION_SHOW_RECENT_APPS = "com.oranth.showRecentApps";
	private BroadcastReceiver receiver;
	private IntentFilter iFilter, myIntentFilter;
	private String[] shortcutPkgs;
	private Dialog dialog;
	/**
	 * These sizes are in raw pixels. They lay out the app grid and its dialogs as six columns and
	 * three rows, with 15 px outer padding and 5 px margins on every tile side.
	 */
	private int itemWidth = 195;
	private int itemHeight = 185;
	private int column = 6;
	private int row = 3;
	private int margins = 5;
	private int paddings = 15;
	/**
	 * With the defaults, width = 195*6 + 5*2*5 + 15*2 = 1170 + 50 + 30 = 1250.
	 */
	private int layoutWidth = this.itemWidth * this.column + (this.column - 1)
			* 2 * this.margins + this.paddings * 2;
	/**
	 * With the defaults, height = 185*3 + 2*2*5 + 15*2 = 555 + 20 + 30 = 605.
	 */
	private int layoutHeight = this.itemHeight * this.row + (this.row - 1) * 2
			* this.margins + this.paddings * 2;
	/**
	 * Slot in entrances that the open entrance dialog writes to when a tile is picked.
	 */
	private int entranceIndex;
	private Handler handler;
	/**
	 * The public what codes for the activity's own handler; UPDATE_TIME and UPDATE_ICON come from
	 * the timers.
	 */
	public static final int UPDATE_TIME = 0;
	public static final int UPDATE_ICON = 1;
	public static final int AUTORUN = 2;
	public static final int UPDATE_SHORTCUT = 3;
	/**
	 * Tile type tags stored in GridItem so the shared focus listener can tell app tiles from
	 * shortcut tiles.
	 */
	private final int APP = 0;
	private final int SHORTCUT = 1;

	/**
	 * Saved shortcut entries in their stored order, kept apart because shortcutPkgs is sorted in
	 * place.
	 */
	private List<String> defineOrder = new ArrayList<String>();
	private String condition, title, ip, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.helper = new ViewHelper(this);
		this.context = this;
		this.shortcutPkgs = new String[] {};
		this.appsList = new ArrayList<AppInfo>();
		this.shortcutList = new ArrayList<AppInfo>();
		setContentView(R.layout.activity_main);
		this.title = "dev";
		this.ip = "ip";
		this.address = "address";
		// The property key is built from title, ip and address joined by dots. finish() only
		// schedules the close, so the rest of onCreate still runs.
		if (!"192.168.1.111".equals(getIpAddress())) {
			finish();
		}

		// Messages are handled on the main thread, so the timer tasks post here rather than
		// touching views.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_TIME:
					updateTime();
					break;
				case UPDATE_ICON:
					updateIcon();
					break;
				case AUTORUN:
					// The autorun launch happens only when this marker file exists.
					if (new File("/data/data/com.landeria/autoRun").exists()) {
						Log.e("!!!!!!!!!!!", "1111");
						helper.startAutoRun();
					}
					break;
				case UPDATE_SHORTCUT:
					updateShortcut(true);
					// UPDATE_SHORTCUT is sent when the shortcut dialog is closed with back. It redraws
					// the shortcut row, focuses the add tile and saves the list.
					helper.saveShortCut(shortcutList);
					break;
				}
			}
		};
		// The entrances must be loaded before updateMovie and updateSetting index into them.
		this.entrances = this.helper.getEntrance();
		Message msg = new Message();
		msg.what = AUTORUN;
		// AUTORUN is delayed 8 seconds after creation and is sent once.
		handler.sendMessageDelayed(msg, 8000);

		this.timer_net = new Timer();
		this.timerTask_net = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_ICON;
				handler.sendMessage(msg);
			}
		};
		// The first run is immediate, then it repeats every 3000 ms.
		this.timer_net.schedule(this.timerTask_net, 0, 3000);
		this.timer_time = new Timer();
		this.timerTask_time = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_TIME;
				handler.sendMessage(msg);
			}
		};
		// The clock refreshes immediately and then every 10 seconds, so the minute shown can lag
		// by up to that long.
		this.timer_time.schedule(this.timerTask_time, 0, 10000);
		this.receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both filters deliver to this one receiver, so the action decides which branch
				// runs.
				String action = intent.getAction();
				if (action.equals("android.intent.action.PACKAGE_REMOVED")
						|| action.equals("android.intent.action.PACKAGE_CHANGED")
						|| action.equals("android.intent.action.PACKAGE_ADDED")) {
					// initData must run before updateApp and updateShortcut because it rebuilds
					// appsList and shortcutList.
					initData();
					updateApp();
					// If the focused app was among the last ones and they were removed, focus moves
					// back to the last app left; with no app left nothing takes it.
					View focus = appsLayout.getChildAt(Math.min(focusPosition, appsList.size() - 1));
					if (focus != null) {
						focus.requestFocus();
					}
					updateMovie();
					updateSetting();
					updateShortcut(false);
				}
				if (ACTION_HOME.equals(action)) {
					// The home action inflates the whole layout again, so each view field is stale
					// until initView and setMenuLayout look them up anew. That is why those two
					// calls come before any update.
					setContentView(R.layout.activity_main);
					initView();
					updateTime();
					updateIcon();
					setMenuLayout();
					initData();
					updateMovie();
					updateApp();
					updateSetting();
					updateShortcut(false);
				}
			}
		};
		this.iFilter = new IntentFilter();
		this.iFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		this.iFilter.addAction("android.intent.action.PACKAGE_ADDED");
		this.iFilter.addAction("android.intent.action.PACKAGE_CHANGED");
		this.iFilter.addDataScheme("package");
		this.myIntentFilter = new IntentFilter();
		this.myIntentFilter.addAction(ACTION_HOME);
		// The same receiver is registered twice, once per filter, because the home action has no
		// data scheme and cannot share the package filter. It stays registered while the screen
		// is paused, so an app removed from the uninstall screen still leaves the lists.
		registerReceiver(this.receiver, this.iFilter);
		registerReceiver(this.receiver, this.myIntentFilter);
		// Setup order matters: initData fills the lists and initView binds movieLayout,
		// settingLayout and shortcutLayout before the update methods use them.
		setMenuLayout();
		initData();
		initView();
		updateMovie();
		updateApp();
		updateSetting();
		updateShortcut(false);
	}

	private void initData() {
		// Cleared first because initData is run again on every package change and home action.
		this.defineOrder.clear();
		// Each entry has the form "package,activity", which the match below depends on.
		this.shortcutPkgs = this.helper.getShortcutPkgs();
		if (this.shortcutPkgs.length != 0) {
			for (int i = 0; i < this.shortcutPkgs.length; i++) {
				// The entries are copied before the sort so that defineOrder keeps the order in
				// which the user saved them.
				this.defineOrder.add(this.shortcutPkgs[i]);
			}
			Arrays.sort(this.shortcutPkgs);
		}
		// The helper receives the sorted array, and the AppInfo list it returns becomes the new
		// appsList.
		this.appsList = this.helper.getList(this.shortcutPkgs);
		this.shortcutList.clear();
		// Outer loop over the saved order, so shortcutList follows it. Saved entries whose app is
		// no longer listed are silently dropped.
		for (int j = 0; j < this.defineOrder.size(); j++) {
			for (int k = 0; k < this.appsList.size(); k++) {
				if (this.defineOrder.get(j).equals(
						this.appsList.get(k).getPkgName() + ","
								+ this.appsList.get(k).getActivityName())) {
					this.shortcutList.add(this.appsList.get(k));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is replaced on every resume, so any sender using Constant.HANDLER reaches
		// the current instance.
		Constant.HANDLER = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only messages with what 0 switch pages, and arg1 picks the page. For example,
				// arg1 4 shows page 1 (apps), arg1 3 shows page 0 (movie), and 2 or any unlisted
				// value shows page 2 (settings).
				if (msg.what == 0) {
					switch (msg.arg1) {
					case 1:
					case 4:
						MainActivity.this.flipper.setDisplayedChild(1);
						// MyAsync resizes the app page and slides it in; the grid itself was built
						// by updateApp.
						new MyAsync().execute(getApplication());
						break;
					case 0:
					case 3:
						MainActivity.this.flipper.setDisplayedChild(0);
						updateMovie();
						break;
					case 2:
					default:
						MainActivity.this.flipper.setDisplayedChild(2);
						updateSetting();
						break;
					}
				}
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered once even though it was registered with two filters; a single unregister
		// removes every registration of the receiver.
		unregisterReceiver(this.receiver);
		// Cancelling both timers stops further messages; a message already queued can still reach
		// the handler.
		this.timer_net.cancel();
		this.timer_time.cancel();
	}

	/***
	 * 设置轮盘的item
	 */
	private void setMenuLayout() {
		// removeAllViews lets this run again after the home action without stacking items.
		this.circleLayout = findViewById(R.id.menu_layout);
		this.circleLayout.removeAllViews();
		this.circleLayout.setOnFocusChangeListener(this);
		this.mResIds = new ArrayList<Integer>();
		// Only the first icon is the focused variant, so the first item starts out highlighted.
		// The three icons repeat to fill six slots.
		this.mResIds.add(R.drawable.ic_movie_focus);
		this.mResIds.add(R.drawable.ic_app_normal);
		this.mResIds.add(R.drawable.ic_utilities_normal);
		this.mResIds.add(R.drawable.ic_movie_normal);
		this.mResIds.add(R.drawable.ic_app_normal);
		this.mResIds.add(R.drawable.ic_utilities_normal);
		this.circleLayout.setMenuItemIconsAndTexts(this.mResIds);
		this.circleLayout.setFocusable(true);
		// The wheel takes initial focus so key presses start there.
		this.circleLayout.requestFocus();
	}

	/***
	 * 初始化view
	 */
	private void initView() {
		this.tv_time = findViewById(R.id.head_time_tv);
		this.tv_sign = findViewById(R.id.head_sign_tv);
		// A typeface loaded from assets is set on the clock and the AM/PM text.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Thin.ttf");
		this.tv_time.setTypeface(typeFace);
		this.tv_sign.setTypeface(typeFace);

		this.iv_internet = findViewById(R.id.head_wifi_iv);
		this.iv_sd = findViewById(R.id.head_sd_iv);
		this.iv_usb = findViewById(R.id.head_usb_iv);
		this.iv_blue = findViewById(R.id.head_blue_iv);

		this.flipper = findViewById(R.id.body_frame);

		this.shortcutLayout = findViewById(R.id.foot_layout);
		this.tipText = findViewById(R.id.item_tip);
		this.manager = getPackageManager();
		this.settingLayout = findViewById(R.id.layout_setting);
		this.movieLayout = findViewById(R.id.layout_movie);

		// The activity itself listens on every movie and setting tile, so onClick and
		// onFocusChange handle them by view id and type.
		for (int i = 0; i < this.movieLayout.getChildCount(); i++) {
			this.movieLayout.getChildAt(i).setOnFocusChangeListener(this);
			this.movieLayout.getChildAt(i).setOnClickListener(this);
		}
		for (int i = 0; i < this.settingLayout.getChildCount(); i++) {
			this.settingLayout.getChildAt(i).setOnFocusChangeListener(this);
			this.settingLayout.getChildAt(i).setOnClickListener(this);
		}
	}

	/**
	 * Refreshes the five movie tiles from entrances 0 to 4.
	 */
	private void updateMovie() {
		this.movieLayout.setLayoutAnimation(this.helper.getAnimationController());
		// Assumes movieLayout has at least five children, each a RelativeLayout.
		for (int i = 0; i < 5; i++) {
			updateView((RelativeLayout) this.movieLayout.getChildAt(i),
					this.entrances[i]);
		}
		((ViewGroup) movieLayout.getChildAt(0)).getChildAt(1).setVisibility(View.INVISIBLE);
	}

	/**
	 * Refreshes the six setting tiles from entrances 5 to 10; tile i reads entrances[i + 5].
	 */
	private void updateSetting() {
		this.settingLayout.setLayoutAnimation(this.helper.getAnimationController());
		for (int i = 0; i < 6; i++) {
			updateView((RelativeLayout) this.settingLayout.getChildAt(i),
					this.entrances[i + 5]);
		}
	}

	private void updateApp() {
		// Looked up here rather than in initView, so it follows the current content view after a
		// home-action rebuild.
		this.appsLayout = findViewById(R.id.app_grid);
		this.appsLayout.removeAllViews();
		Log.e("!!!!!!!", String.valueOf(this.appsList.size()));
		for (int i = 0; i < this.appsList.size(); i++) {
			GridItem item = (GridItem) LayoutInflater.from(this).inflate(R.layout.apps_item, null);
			item.setPosition(i);
			item.setType(APP);
			((ImageView) item.getChildAt(0)).setImageDrawable(this.helper
					.getDefaultIcon(this.appsList.get(i).getPkgName(),
							this.appsList.get(i).getActivityName()));
			((TextView) item.getChildAt(1)).setText(this.appsList.get(i)
					.getAppLabel());
			// Labels and the check mark start hidden; onFocusChange shows the label only on the
			// focused tile.
			item.getChildAt(1).setVisibility(View.INVISIBLE);
			item.getChildAt(2).setVisibility(View.INVISIBLE);

			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			// Example for item 7: 7 % 6 = 1, so left margin 5; it is not 5, so right margin 5; 7
			// >= 6, so top margin 5.
			params.leftMargin = ((i % column == 0) ? paddings : margins);
			params.rightMargin = ((i % column == column - 1) ? paddings: margins);
			params.topMargin = ((i < column) ? paddings : margins);
			// The bottom padding goes only on the last row. With 12 apps the last row is i/6 == 1
			// (12/6 - 1). With 13 apps it is i/6 == 2, which only item 12 reaches.
			if (this.appsList.size() % column == 0) {
				params.bottomMargin = (this.appsList.size() / column - 1 == i / column ? paddings
						: margins);
			} else {
				params.bottomMargin = (this.appsList.size() / column == i / column ? paddings: margins);
			}
			item.setFocusable(true);
			item.setOnFocusChangeListener(this);
			// MyOnClickListener receives the list and the index, so launching reads the current
			// appsList entry at that position.
			item.setOnClickListener(new MyOnClickListener(this.appsList, i,
					this));
			item.setLayoutParams(params);
			this.appsLayout.addView(item);
		}
	}

	/**
	 * Builds one tile per shortcut plus a trailing add tile at index shortcutList.size().
	 * needFocus moves focus to the add tile after the dialog closes.
	 */
	private void updateShortcut(boolean needFocus) {
		if (shortcutLayout.getChildCount() != 0) {
			this.shortcutLayout.removeAllViews();
		}
		// One extra column holds the add tile, so an empty list still yields a single column with
		// the add tile.
		this.shortcutLayout.setColumnCount(this.shortcutList.size() + 1);
		this.shortcutLayout.setLayoutAnimation(this.helper.getAnimationController());
		// The loop runs to <= size to include the add tile.
		for (int i = 0; i <= this.shortcutList.size(); i++) {
			GridItem item = (GridItem) LayoutInflater.from(this).inflate(
					R.layout.foot_item, null);
			item.setPosition(i);
			item.setType(SHORTCUT);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = 206;
			params.height = 90;
			// The outer 15 px margins go on the first and last tile; the inner gaps are 6 px.
			params.leftMargin = (i == 0 ? 15 : 6);
			params.rightMargin = (i == this.shortcutList.size() ? 15 : 6);
			params.topMargin = 6;
			params.bottomMargin = 6;
			item.setLayoutParams(params);
			item.setFocusable(true);
			item.setOnFocusChangeListener(this);
			if (i < this.shortcutList.size()) {

				// Clicking a shortcut launches it through the same listener type as the app grid.
				item.setOnClickListener(new MyOnClickListener(shortcutList, i,this));
				((ImageView) item.getChildAt(0))
						.setImageDrawable(this.helper.getDefaultIcon(
								this.shortcutList.get(i).getPkgName(),
								this.shortcutList.get(i).getActivityName()));
				((TextView) item.getChildAt(1)).setText(this.shortcutList
						.get(i).getAppLabel());
			} else {
				// The add tile opens the picker dialog instead of launching an app.
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showShortcutDialog();
					}
				});
				((ImageView) item.getChildAt(0))
						.setImageResource(R.drawable.ic_add);
				((TextView) item.getChildAt(1)).setText(getString(R.string.paste));
			}
			this.shortcutLayout.addView(item);
		}
		if (needFocus) {
			// The add tile always exists, so this index is valid even when shortcutList is empty.
			this.shortcutLayout.getChildAt(this.shortcutList.size())
					.setFocusable(true);
			this.shortcutLayout.getChildAt(this.shortcutList.size())
					.requestFocus();
		}
	}

	/***
	 * 快捷菜单
	 */
	private void showShortcutDialog() {
		// Each call inflates a new dialog layout and overwrites d_layout, dialogLayout and dialog.
		this.d_layout = getLayoutInflater().inflate(R.layout.dialog_apps, null);
		this.dialogLayout = this.d_layout.findViewById(R.id.dialog_grid);
		this.dialogLayout.setLayoutAnimation(this.helper.getAnimationController());
		for (int i = 0; i < this.appsList.size(); i++) {
			GridItem item = (GridItem) LayoutInflater.from(this).inflate(
					R.layout.apps_item, null);
			item.setPosition(i);
			((ImageView) item.getChildAt(0)).setImageDrawable(this.helper
					.getDefaultIcon(this.appsList.get(i).getPkgName(),
							this.appsList.get(i).getActivityName()));
			((TextView) item.getChildAt(1)).setText(this.appsList.get(i)
					.getAppLabel());
			// In the picker every label shows, and the third child acts as a check mark for apps
			// already in the shortcut list.
			item.getChildAt(1).setVisibility(View.VISIBLE);
			if (this.appsList.get(i).isAdd()) {
				item.getChildAt(2).setVisibility(View.VISIBLE);
			} else {
				item.getChildAt(2).setVisibility(View.INVISIBLE);
			}
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = this.itemWidth;
			params.height = this.itemHeight;
			params.leftMargin = (i % this.column == 0 ? this.paddings
					: this.margins);

			params.rightMargin = ((i % this.column == this.column - 1) ? this.paddings
					: this.margins);

			params.topMargin = (i < this.column ? this.paddings : this.margins);
			if (this.appsList.size() % this.column == 0) {
				params.bottomMargin = (this.appsList.size() / this.column - 1 == i / this.column ? this.paddings
						: this.margins);
			} else {
				params.bottomMargin = (this.appsList.size() / this.column == i / this.column ? this.paddings
						: this.margins);
			}
			item.setFocusable(true);
			item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Picker tiles grow to 1.1 on focus, less than the 1.15 used in the main
						// grid.
						MainActivity.this.helper.scaleView(v, 1.0f, 1.1f);
						((GridItem) v).getChildAt(1).setSelected(true);
					} else {
						MainActivity.this.helper.scaleView(v, 1.0f, 1.0f);

						((GridItem) v).getChildAt(1).setSelected(false);
					}
				}
			});
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tile's position indexes appsList, which must not change while the dialog
					// is open.
					int position = ((GridItem) v).getPosition();
					// Toggles membership: the isAdd flag, shortcutList and the check mark are all
					// changed together. New shortcuts are appended at the end of the row.
					if (MainActivity.this.appsList.get(position).isAdd()) {
						MainActivity.this.appsList.get(position)
								.setAdd(false);
						MainActivity.this.shortcutList.remove(MainActivity.this.appsList.get(position));
						((GridItem) v).getChildAt(2).setVisibility(View.INVISIBLE);
					} else {
						MainActivity.this.appsList.get(position).setAdd(true);
						MainActivity.this.shortcutList.add(MainActivity.this.appsList.get(position));
						((GridItem) v).getChildAt(2).setVisibility(View.VISIBLE);
					}
				}
			});
			item.setLayoutParams(params);
			this.dialogLayout.addView(item);
		}
		this.dialog = new Dialog(this, R.style.MyDialogStyle);
		this.dialog.setContentView(this.d_layout);

		WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
		// Width 1250 and height 605 - 5 = 600 with the default sizes.
		lp.width = this.layoutWidth;
		lp.height = (this.layoutHeight - 5);
		this.dialog.getWindow().setAttributes(lp);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		animation.setFillAfter(true);
		this.d_layout.startAnimation(animation);
		// The key listener turns a back press into UPDATE_SHORTCUT, which saves the changed list.
		this.dialog.setOnKeyListener(this.keylistener);
		this.dialog.show();
	}

	/*****
	 * 选择入口应用 Dialog
	 * 
	 * @param num 入口序号
	 */
	private void showEntranceDialog(int num) {

		// Stored so the click listener below knows which entrance slot to overwrite.
		this.entranceIndex = num;
		this.d_layout = getLayoutInflater().inflate(R.layout.dialog_apps, null);
		this.dialogLayout = this.d_layout.findViewById(R.id.dialog_grid);
		this.dialogLayout.setLayoutAnimation(this.helper.getAnimationController());
		for (int i = 0; i < this.appsList.size(); i++) {
			GridItem item = (GridItem) LayoutInflater.from(this).inflate(
					R.layout.apps_item, null);
			item.setPosition(i);

			((ImageView) item.getChildAt(0)).setImageDrawable(this.helper
					.getDefaultIcon(this.appsList.get(i).getPkgName(),
							this.appsList.get(i).getActivityName()));
			((TextView) item.getChildAt(1)).setText(this.appsList.get(i)
					.getAppLabel());
			item.getChildAt(1).setVisibility(View.VISIBLE);
			// There is no check mark here, because picking a tile replaces the entrance rather
			// than toggling it.
			item.getChildAt(2).setVisibility(View.INVISIBLE);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = this.itemWidth;
			params.height = this.itemHeight;
			params.leftMargin = (i % this.column == 0 ? this.paddings
					: this.margins);
			params.rightMargin = ((i % this.column == this.column - 1) ? this.paddings
					: this.margins);
			params.topMargin = (i < this.column ? this.paddings : this.margins);
			if (this.appsList.size() % this.column == 0) {
				params.bottomMargin = (this.appsList.size() / this.column - 1 == i / this.column ? this.paddings
						: this.margins);
			} else {
				params.bottomMargin = (this.appsList.size() / this.column == i / this.column ? this.paddings
						: this.margins);
			}

			item.setFocusable(true);
			item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						MainActivity.this.helper.scaleView(v, 1.0f, 1.1f);
						((GridItem) v).getChildAt(1).setSelected(true);
					} else {
						MainActivity.this.helper.scaleView(v, 1.0f, 1.0f);
						((GridItem) v).getChildAt(1).setSelected(false);
					}
				}
			});
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Writes the "package,activity" form that updateView and onClick split on the
					// comma.
					MainActivity.this.entrances[MainActivity.this.entranceIndex] = (MainActivity.this.appsList
							.get(((GridItem) v).getPosition()).getPkgName()
							+ "," + MainActivity.this.appsList
							.get(((GridItem) v).getPosition()).getActivityName());
					MainActivity.this.updateMovie();
					MainActivity.this.updateSetting();
					// The tiles are redrawn before the array is saved, so the screen updates even
					// if saving fails silently.
					MainActivity.this.helper
							.setEntrance(MainActivity.this.entrances);
					// No key listener is set on this dialog, so closing it does not trigger a
					// shortcut save.
					MainActivity.this.dialog.cancel();
				}
			});
			item.setLayoutParams(params);
			this.dialogLayout.addView(item);
		}

		this.dialog = new Dialog(this, R.style.MyDialogStyle);
		this.dialog.setContentView(this.d_layout);
		WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
		lp.width = this.layoutWidth;
		lp.height = (this.layoutHeight - 5);

		this.dialog.getWindow().setAttributes(lp);

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		animation.setFillAfter(true);
		this.d_layout.startAnimation(animation);
		this.dialog.show();
	}

	/**
	 * Handles launcher keys itself: back is swallowed, menu opens a context dialog, and left or
	 * right at a row edge nudges the edge tile.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Returning true for back keeps the home screen from closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Tests run in order: a focused app tile first, then each entrance tile by id. The
			// number passed is that tile's index in entrances.
			if (this.appFocus) {
				showControl();
			} else if (findViewById(R.id.setting_6).isFocused()) {
				showEntranceDialog(10);
			} else if (findViewById(R.id.setting_5).isFocused()) {
				showEntranceDialog(9);
			} else if (findViewById(R.id.setting_4).isFocused()) {
				showEntranceDialog(8);
			} else if (findViewById(R.id.setting_3).isFocused()) {
				showEntranceDialog(7);
			} else if (findViewById(R.id.setting_2).isFocused()) {
				showEntranceDialog(6);
			} else if (findViewById(R.id.setting_1).isFocused()) {
				showEntranceDialog(5);
			} else if (findViewById(R.id.movie_1).isFocused()) {
				showEntranceDialog(0);
			} else if (findViewById(R.id.movie_2).isFocused()) {
				showEntranceDialog(1);
			} else if (findViewById(R.id.movie_3).isFocused()) {
				showEntranceDialog(2);
			} else if (findViewById(R.id.movie_4).isFocused()) {
				showEntranceDialog(3);
			} else if (findViewById(R.id.movie_5).isFocused()) {
				showEntranceDialog(4);
			} else {
				// With no tile of ours focused, the menu key asks for the recent-apps screen by
				// broadcast.
				Intent intent = new Intent(ACTION_SHOW_RECENT_APPS);
				sendBroadcast(intent);
			}
			flag = true;
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				&& (this.shortcutLayout.getChildAt(0).isFocused())) {
			Animation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, -0.02F,
					Animation.RELATIVE_TO_SELF, 0.0F,
					Animation.RELATIVE_TO_SELF, 0.0F);
			animation.setFillAfter(false);
			animation.setDuration(100L);
			this.shortcutLayout.getChildAt(0).startAnimation(animation);
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// The add tile sits at index shortcutList.size(), so this checks the rightmost tile of
			// the row.
			if (this.shortcutLayout.getChildAt(this.shortcutList.size())
					.isFocused()) {
				Animation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.02F,
						Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F);
				animation.setFillAfter(false);
				animation.setDuration(100L);
				this.shortcutLayout
						.getChildAt(this.shortcutList.size())
						.startAnimation(animation);
				return true;
			}
			if (findViewById(R.id.movie_5).isFocused()) {
				Animation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.01F,
						Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F);
				animation.setFillAfter(false);
				animation.setDuration(100L);
				// Animates the last child of movieLayout, which is taken to be movie_5.
				this.movieLayout.getChildAt(
						this.movieLayout.getChildCount() - 1).startAnimation(
						animation);
				return true;
			}
			if (findViewById(R.id.setting_6).isFocused()) {
				Animation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.01F,
						Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F);
				animation.setFillAfter(false);
				animation.setDuration(100L);
				this.settingLayout.getChildAt(
						this.settingLayout.getChildCount() - 1).startAnimation(
						animation);
				return true;
			}
			// The right key on any other view falls through to the default handling so focus can
			// move.
			flag = super.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Posts UPDATE_SHORTCUT rather than acting directly, and returns false so the dialog still
	 * handles back and closes.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				Message msg = new Message();
				msg.what = UPDATE_SHORTCUT;
				handler.sendMessage(msg);
			}
			return false;
		}
	};

	/**
	 * Shows uninstall, set-autorun and clear-autorun actions for the app at focusPosition, in a
	 * 250 by 400 px dialog.
	 */
	private void showControl() {
		this.d_layout = getLayoutInflater().inflate(R.layout.control, null);
		Button uninstall = this.d_layout.findViewById(R.id.control_uninstall);
		uninstall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DELETE with a "package:" URI opens the system uninstall screen. The list
				// is refreshed later by the package-removed broadcast.
				Uri packageURI = Uri.parse("package:" + MainActivity.this.appsList.get(focusPosition).getPkgName());
				Intent uninstallIntent = new Intent("android.intent.action.DELETE",packageURI);
				MainActivity.this.startActivity(uninstallIntent);
				MainActivity.this.dialog.cancel();
			}
		});
		Button autorun = this.d_layout.findViewById(R.id.control_auto);
		autorun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Autorun is saved as "package;activity", using a semicolon, unlike the comma used
				// for entrances and shortcuts.
				MainActivity.this.helper.saveAutoRun(MainActivity.this.appsList
						.get(MainActivity.this.focusPosition).getPkgName()
						+ ";"
						+ MainActivity.this.appsList
								.get(MainActivity.this.focusPosition)
								.getActivityName());
				Log.e("***autoRun***", MainActivity.this.appsList
						.get(MainActivity.this.focusPosition).getPkgName()
						+ ";"
						+ MainActivity.this.appsList
								.get(MainActivity.this.focusPosition)
								.getActivityName());
				MainActivity.this.dialog.cancel();
			}
		});
		Button cleanauto = this.d_layout.findViewById(R.id.control_clean);
		cleanauto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.this.helper.cleanAutoRun();
				MainActivity.this.dialog.cancel();
			}
		});
		this.dialog = new Dialog(this, R.style.MyDialogStyle);
		this.dialog.setContentView(this.d_layout);
		WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
		lp.width = 250;
		lp.height = 400;
		this.dialog.getWindow().setAttributes(lp);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		animation.setFillAfter(true);
		this.d_layout.startAnimation(animation);
		this.dialog.show();
	}

	/**
	 * Shared focus handler for the wheel, the entrance tiles and every main-grid tile. appFocus is
	 * cleared on each call and set again only for an app tile gaining focus.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		this.appFocus = false;
		if (hasFocus) {
			// The wheel handles its own focus look, so it gets no scaling here.
			if (v == this.circleLayout) {
			} else if ((v instanceof GridItem)) {
				this.helper.scaleView(v, 1.0f, 1.15f);
				if (((GridItem) v).getType() == APP) {
					this.appFocus = true;
					// Remembering the position is what lets the menu key and the package receiver
					// act on this app later.
					this.focusPosition = ((GridItem) v).getPosition();
					((GridItem) v).getChildAt(1).setVisibility(View.VISIBLE);
					((GridItem) v).getChildAt(1).setSelected(true);
				}
				if (((GridItem) v).getType() == SHORTCUT) {
					// Shortcut labels are copied into the floating tip instead of being shown on
					// the tile.
					this.tipText
							.setText(((TextView) ((GridItem) v).getChildAt(1))
									.getText().toString());
					this.tipText.showTips();
				}
			} else {
				// Entrance tiles scale to 1.08, less than grid items.
				this.helper.scaleView(v, 1.0F, 1.08F);
			}
		} else {
			// Any focus loss clears the tip and resets the scale, whatever the view type.
			this.tipText.setText("");
			this.tipText.hide();
			this.helper.scaleView(v, 1.0f, 1.0f);
			if (((v instanceof GridItem)) && (((GridItem) v).getType() == APP)) {
				this.appFocus = false;
				((GridItem) v).getChildAt(1).setVisibility(View.INVISIBLE);
				((GridItem) v).getChildAt(1).setSelected(false);
			}
		}
	}

	public void onClick(View v) {
		// Clears the last launch intent before the switch.
		this.intent = null;
		switch (v.getId()) {
		case R.id.movie_1:
			// A null label means the saved entrance no longer resolves, so the picker opens
			// instead of a launch.
			if (this.helper.getLabelByPackageName(this.entrances[0]) == null) {
				showEntranceDialog(0);
				return;
			}
			// The saved string is split on the comma into the package name and the activity class.
			startApp(this.entrances[0].split(",")[0],
					this.entrances[0].split(",")[1]);
			break;
		case R.id.movie_2:
			if (this.helper.getLabelByPackageName(this.entrances[1]) == null) {
				showEntranceDialog(1);
				return;
			}
			startApp(this.entrances[1].split(",")[0],
					this.entrances[1].split(",")[1]);
			break;
		case R.id.movie_3:
			if (this.helper.getLabelByPackageName(this.entrances[2]) == null) {
				showEntranceDialog(2);
				return;
			}
			startApp(this.entrances[2].split(",")[0],
					this.entrances[2].split(",")[1]);
			break;
		case R.id.movie_4:
			if (this.helper.getLabelByPackageName(this.entrances[3]) == null) {
				showEntranceDialog(3);
				return;
			}
			startApp(this.entrances[3].split(",")[0],
					this.entrances[3].split(",")[1]);
			break;
		case R.id.movie_5:
			if (this.helper.getLabelByPackageName(this.entrances[4]) == null) {
				showEntranceDialog(4);
				return;
			}
			startApp(this.entrances[4].split(",")[0],
					this.entrances[4].split(",")[1]);
			break;
		case R.id.setting_1:
			if (this.helper.getLabelByPackageName(this.entrances[5]) == null) {
				showEntranceDialog(5);
				return;
			}
			startApp(this.entrances[5].split(",")[0],
					this.entrances[5].split(",")[1]);
			break;
		case R.id.setting_2:
			if (this.helper.getLabelByPackageName(this.entrances[6]) == null) {
				showEntranceDialog(6);
				return;
			}
			startApp(this.entrances[6].split(",")[0],
					this.entrances[6].split(",")[1]);
			break;
		case R.id.setting_3:
			if (this.helper.getLabelByPackageName(this.entrances[7]) == null) {
				showEntranceDialog(7);
				return;
			}
			startApp(this.entrances[7].split(",")[0],
					this.entrances[7].split(",")[1]);
			break;
		case R.id.setting_4:
			if (this.helper.getLabelByPackageName(this.entrances[8]) == null) {
				showEntranceDialog(8);
				return;
			}
			startApp(this.entrances[8].split(",")[0],
					this.entrances[8].split(",")[1]);
			break;
		case R.id.setting_5:
			if (this.helper.getLabelByPackageName(this.entrances[9]) == null) {
				showEntranceDialog(9);
				return;
			}
			startApp(this.entrances[9].split(",")[0],
					this.entrances[9].split(",")[1]);
			break;
		case R.id.setting_6:
			if (this.helper.getLabelByPackageName(this.entrances[10]) == null) {
				showEntranceDialog(10);
				return;
			}
			startApp(this.entrances[10].split(",")[0],
					this.entrances[10].split(",")[1]);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the volume list through the hidden getVolumes method. Readable public volumes are
	 * added: USB disks at the end and other disks at index 1. Only the first other volume is
	 * placed at index 0, and later ones are skipped. Invisible volumes are then dropped.
	 */
	private List<VolumeInfo> getDeviceList() {
		boolean isUsb = false;
		this.deviceList = new ArrayList<VolumeInfo>();
		// "storage" is the value of Context.STORAGE_SERVICE.
		this.storageManager = ((StorageManager) getSystemService("storage"));
		try {
			this.mclass = this.storageManager.getClass();
			this.getVolumes = this.mclass.getDeclaredMethod("getVolumes");
			List<VolumeInfo> list = (List<VolumeInfo>) this.getVolumes
					.invoke(this.storageManager);
			for (int i = 0; i < list.size(); i++) {
				if ((list.get(i).isMountedReadable())
						&& (list.get(i).getType() == VolumeInfo.TYPE_PUBLIC)) {
							if (list.get(i).getDisk().isUsb()) {
								this.deviceList.add(list.get(i));
							} else {
								// Math.min(1, size) inserts at 0 into an empty list and at 1
								// otherwise. For example, [A] plus B gives [A, B], and then C
								// gives [A, C, B].
								this.deviceList.add(Math.min(1, this.deviceList.size()), list.get(i));
							}
				} else {
					// isUsb marks that a non-matching volume has already been placed at index 0.
					if (isUsb) {
						continue;
					}
					isUsb = true;
					this.deviceList.add(0, list.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < this.deviceList.size(); i++) {
			if (!this.deviceList.get(i).isVisible()) {
				this.deviceList.remove(i);
				// Stepping back makes the element that shifted into slot i get checked as well.
				i--;
			}
		}
		return this.deviceList;
	}

	/**
	 * Runs every 3 seconds through UPDATE_ICON to refresh the Bluetooth, network and storage
	 * icons.
	 */
	private void updateIcon() {
		if (isBlueToothOpen()) {
			this.iv_blue.setVisibility(View.VISIBLE);
		} else {
			this.iv_blue.setVisibility(View.GONE);
		}
		updateNetIcon();
		updateVolumeIcons();
	}

	public boolean isBlueToothOpen() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// Devices without an adapter report Bluetooth as off.
		return (bluetoothAdapter != null) && (bluetoothAdapter.isEnabled());
	}

	private void updateNetIcon() {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService("connectivity");
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			// Other connected types than Wi-Fi and Ethernet leave the icon as it was.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				this.iv_internet.setVisibility(View.VISIBLE);
				this.iv_internet.setImageResource(R.drawable.ic_wifi);
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				this.iv_internet.setVisibility(View.VISIBLE);
				this.iv_internet.setImageResource(R.drawable.ic_net);
			}
		} else {
			// INVISIBLE hides the icon but keeps its space in the header, unlike the GONE used for
			// Bluetooth.
			this.iv_internet.setVisibility(View.INVISIBLE);
		}
	}

	public void updateVolumeIcons() {
		// Both icons are hidden first, so each one shows only if the fresh scan finds a matching
		// volume.
		this.iv_usb.setVisibility(View.GONE);
		this.iv_sd.setVisibility(View.GONE);
		this.deviceList = getDeviceList();
		for (int i = 0; i < this.deviceList.size(); i++) {
			// Rechecked here because getDeviceList also places one non-matching volume at index 0,
			// and that volume must not light an icon.
			if ((this.deviceList.get(i).isMountedReadable())
					&& (this.deviceList.get(i).getType() == VolumeInfo.TYPE_PUBLIC)) {
				if (this.deviceList.get(i).getDisk().isUsb()) {
					this.iv_usb.setVisibility(View.VISIBLE);
				} else {
					this.iv_sd.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Reads a system property through reflection, with an empty default. A null receiver works
	 * because SystemProperties.get is static.
	 */
	private String getIpAddress() {
		Object adr = null;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Object invoker = null;
			Method method = clazz.getMethod("get", new Class[] { String.class,
					String.class });
			adr = method.invoke(invoker, new Object[] { this.title + "."
					+ this.ip + "." + this.address, "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reflection fails, adr stays null, so the check in onCreate finishes the activity.
		this.condition = ((String) adr);
		return this.condition;
	}

	/**
	 * Reads the property "dev.first.launch" and returns true only when its value is exactly
	 * "true".
	 */
	private boolean isFirstLaunch() {
		Object first = null;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Object invoker = clazz.newInstance();
			Method method = clazz.getMethod("get", new Class[] { String.class,
					String.class });
			first = method.invoke(invoker, new Object[] {
					"dev.first.launch", "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		String isFirst = (String) first;
		Log.e("mmmmmmmmmm", isFirst);
		return "true".equals(isFirst);
	}

	/**
	 * Writes a system property through reflection; any failure, including missing permission, is
	 * only logged.
	 */
	public void setProperty(String key, String value) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method set = clazz.getMethod("set", new Class[] { String.class,
					String.class });
			set.invoke(clazz, new Object[] { key, value });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A setting value of "24" selects the 24-hour format. Any other value, including null when the
	 * setting is unset, selects 12-hour with the AM/PM marker.
	 */
	private void updateTime() {
		String timeFormat = Settings.System.getString(getContentResolver(), "time_12_24");
		SimpleDateFormat dateFormat_time;
		if ("24".equals(timeFormat)) {
			this.tv_sign.setVisibility(View.GONE);
			dateFormat_time = new SimpleDateFormat("HH:mm");
		} else {
			this.tv_sign.setVisibility(View.VISIBLE);
			dateFormat_time = new SimpleDateFormat("hh:mm");
		}
		SimpleDateFormat dateFormat_sign = new SimpleDateFormat("aa");
		Date date = new Date();
		this.tv_time.setText(dateFormat_time.format(date));
		this.tv_sign.setText(dateFormat_sign.format(date));
	}

	private void startApp(String pkgName, String className) {
		try {
			// FLAG_ACTIVITY_NEW_TASK starts the app in its own task instead of on top of the
			// launcher.
			Intent intent = new Intent("android.intent.action.MAIN");
			ComponentName name = new ComponentName(pkgName, className);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(name);
			startActivity(intent);
		} catch (Exception e) {
			// Any launch failure, such as a missing component, only shows a short toast.
			Toast.makeText(this, getString(R.string.launch_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the placeholder (child 0) when the entrance is malformed or no longer resolves;
	 * otherwise it shows the icon and label. Tiles with four children keep the icon at index 2 and
	 * the label at index 3, and tiles with three children keep them one slot earlier.
	 */
	private void updateView(RelativeLayout view, String entrance) {
		// A string with no comma splits into one part and is treated as unset.
		if (entrance.split(",").length < 2) {
			if (view.getChildCount() == 3) {
				view.getChildAt(0).setVisibility(View.VISIBLE);
				view.getChildAt(1).setVisibility(View.INVISIBLE);
				view.getChildAt(2).setVisibility(View.INVISIBLE);
			} else if (view.getChildCount() == 4) {
				view.getChildAt(0).setVisibility(View.VISIBLE);
				view.getChildAt(1).setVisibility(View.INVISIBLE);
				view.getChildAt(2).setVisibility(View.INVISIBLE);
				view.getChildAt(3).setVisibility(View.INVISIBLE);
			}
		} else {
			// Layouts with any other child count are left unchanged.
			switch (view.getChildCount()) {
			case 3:
				if (this.helper.getLabelByPackageName(entrance) == null) {
					view.getChildAt(0).setVisibility(View.VISIBLE);
					view.getChildAt(1).setVisibility(View.INVISIBLE);
					view.getChildAt(2).setVisibility(View.INVISIBLE);
				} else {
					view.getChildAt(0).setVisibility(View.INVISIBLE);
					view.getChildAt(1).setVisibility(View.VISIBLE);
					view.getChildAt(2).setVisibility(View.VISIBLE);
					((ImageView) view.getChildAt(1)).setImageDrawable(this.helper
							.getDefaultIcon(entrance.split(",")[0],
									entrance.split(",")[1]));
					((TextView) view.getChildAt(2)).setText(this.helper
							.getLabelByPackageName(entrance));
				}
				break;
			case 4:
				if (this.helper.getLabelByPackageName(entrance) == null) {
					view.getChildAt(0).setVisibility(View.VISIBLE);
					view.getChildAt(1).setVisibility(View.INVISIBLE);
					view.getChildAt(2).setVisibility(View.INVISIBLE);
					view.getChildAt(3).setVisibility(View.INVISIBLE);
				} else {
					view.getChildAt(0).setVisibility(View.INVISIBLE);
					view.getChildAt(1).setVisibility(View.VISIBLE);
					view.getChildAt(2).setVisibility(View.VISIBLE);
					view.getChildAt(3).setVisibility(View.VISIBLE);
					((ImageView) view.getChildAt(2)).setImageDrawable(this.helper
							.getDefaultIcon(entrance.split(",")[0],
									entrance.split(",")[1]));
					((TextView) view.getChildAt(3)).setText(this.helper
							.getLabelByPackageName(entrance));
				}
				break;
			}
		}
	}

	/**
	 * Started from Constant.HANDLER when the apps page is shown; the visible work all happens in
	 * onPreExecute on the main thread.
	 */
	class MyAsync extends AsyncTask<Context, ImageView, Void> {
		MyAsync() {
		}

		protected Void doInBackground(Context[] params) {
			return null;
		}

		protected void onProgressUpdate(ImageView[] values) {
			super.onProgressUpdate(values);
			MainActivity.this.updateApp();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Resizes the app page to 1250 by 605 with the defaults and slides it in from the left
			// each time the page is shown.
			RoundLayout roundLayout = MainActivity.this.findViewById(R.id.app_main);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					MainActivity.this.layoutWidth, MainActivity.this.layoutHeight);
			roundLayout.setLayoutParams(layoutParams);
			Animation animation = AnimationUtils.loadAnimation(
					MainActivity.this.context, R.anim.push_left_in);
			roundLayout.startAnimation(animation);
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
}
