/*
 * Horizontal scroll view that moves focus itself on left and right D-pad presses. Each such
 * key-down is consumed and sent as a message delayed by 200 ms. The handler then finds the next
 * focusable view in that direction, scrolls by 216 pixels when the focused view is past a screen-x
 * threshold, and moves focus there. Repeated presses each queue their own message, and these are
 * handled in order.
 */
package com.landeria.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class MyScrollView extends HorizontalScrollView {

	private Scroller scroller;
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view; what 0 steps left, 1 steps right, and any other value does nothing.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				scrollLeft();
				break;

			case 1:
				scrollRight();
				break;
			}
		}
	};
	
	private boolean isFirst = true;

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context) {
		super(context);
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}
	
	public void scrollLeft() {
		View nextFocus = FocusFinder.getInstance().findNextFocus(this,
				findFocus(), View.FOCUS_LEFT);
		// Once the focus has left this view, the queued step has nothing to move.
		if (nextFocus != null && findFocus() != null) {
			int location[] = new int[2];
			findFocus().getLocationOnScreen(location);
			// Scrolls only while the focused view's left edge is at screen x below 900, but focus
			// moves either way.
			if (location[0] < 900) {
				smoothScrollBy(-216, 0);
			}
			nextFocus.requestFocus(View.FOCUS_LEFT);
		}
	}

	public void scrollRight() {
		View nextFocus = FocusFinder.getInstance().findNextFocus(this,
				findFocus(), View.FOCUS_RIGHT);
		if (nextFocus != null && findFocus() != null) {
			int location[] = new int[2];
			findFocus().getLocationOnScreen(location);
			Log.e("9999999999", String.valueOf(location[0]));
			// Mirror of scrollLeft: scrolls only when the focused view's left edge is past screen
			// x 700.
			if (location[0] > 700) {
				smoothScrollBy(216, 0);
				Log.e("!!!!!!!!!!!!!!!!!!!!!!!!!!!", String.valueOf(findFocus().getWidth()));
			}
			nextFocus.requestFocus(View.FOCUS_RIGHT);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				Message m = new Message();
				m.what = 0;
				handler.sendMessageDelayed(m, 200);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				Message m = new Message();
				m.what = 1;
				handler.sendMessageDelayed(m, 200);
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

}
