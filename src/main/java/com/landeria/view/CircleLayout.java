/*
 * Lays out its children on a circle and turns that circle by one slot for each D-pad up or down
 * press, or for a click on a neighbouring icon, while one item stays highlighted. onMeasure sets
 * the view size, and onLayout places each child at mOuterStartAngle plus its index times 360 /
 * childCount. OuterFlingRunnable changes only mOuterStartAngle and requests a layout, so a
 * rotation is a series of re-layouts. currentId holds the highlighted index: cleanFocus and
 * setFocusView swap that icon between its normal and focus drawables and scale it, and each change
 * of currentId is posted to Constant.HANDLER with what 0 and the index in arg1.
 * setMenuItemIconsAndTexts must create the children before any key or click is handled, because
 * that handling casts each child to MyLinearLayout.
 */
package com.landeria.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.landeria.R;
import com.landeria.util.Constant;

import java.util.List;

public class CircleLayout extends ViewGroup {
	/**
	 * The check in setMenuItemIconsAndTexts rejects a count equal to this value, so only 1 to 11
	 * items are accepted.
	 */
	private final static int ITEM_MAX_COUNT = 12;
	/**
	 * The first fling step is 1.2 times this, which is 9.6 degrees. This value is also the
	 * remaining angle below which a fling ends in one last step.
	 */
	private final static int FLINGABLE_SPEED = 8;
	private final static int NOCLICK_VALUE = 3;

	/**
	 * Drawable resource ids, one per item in order; addMenuItems gives child i the icon at index
	 * i.
	 */
	private List<Integer> resIds;
	private int mMenuItemCount;

	/**
	 * Holds the full measured height, not half of it; onLayout uses mRadius / 2 as the centre
	 * coordinate on both axes.
	 */
	private int mRadius;
	private ImageView iv;
	private TextView tv;

	private OuterFlingRunnable mOuterFlingRunnable;

	/**
	 * Angle in degrees of child 0. Each layout pass adds 360 / childCount per child, a full turn
	 * in all, so across passes only the fling runnable changes its value modulo 360.
	 */
	private double mOuterStartAngle = 0;
	/**
	 * Angle between neighbouring items, set in onLayout; it is 0 before the first layout, so a
	 * rotation requested then stops at once.
	 */
	private float mOneAngle;

	private float mOuterTmpAngle;

	private int itemWidth = 100;
	private int itemHeight = 100;

	private boolean flag = true;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Laying out the child views
		final int childCount = getChildCount();
		// These fixed 200-pixel sizes replace the 100 defaults and are used for placement,
		// whatever size onMeasure gave each child.
		itemWidth = 200;
		itemHeight = 200;

		float angleDelay = 0;
		// With 0 or 1 child the step is a full turn; with 6 children the items sit 60 degrees
		// apart.
		if (getChildCount() > 1) {
			angleDelay = 360f / getChildCount();
		} else {
			angleDelay = 360;
		}
		mOneAngle = angleDelay;

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			// Java's % keeps the sign, so after negative flings the angle stays in (-360, 360);
			// cos and sin accept either sign.
			mOuterStartAngle %= 360;

			// Orbit radius: half the height minus half an item, using integer division. With
			// mRadius 800 this gives 400 - 100 = 300.
			float tmp = mRadius / 2f - itemWidth / 2;

			// Centres the item on its point of the circle by subtracting half its size. With
			// mRadius 800 and angle 0, left = 400 + round(300 - 100) = 600 and top = 400 + round(0
			// - 100) = 300.
			int left = mRadius / 2
					+ (int) Math.round(tmp
							* Math.cos(Math.toRadians(mOuterStartAngle)) - 0.5f
							* itemWidth);
			int top = mRadius / 2
					+ (int) Math.round(tmp
							* Math.sin(Math.toRadians(mOuterStartAngle)) - 0.5f
							* itemHeight);

			child.layout(left, top, left + itemWidth, top + itemHeight);

			mOuterStartAngle += angleDelay;
		}
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Checking the hight and width of layout
		int resWidth;
		int resHeight;
		// The exact width and height are calculated
		if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
			resWidth = width;
			resHeight = height;
		} else {
			resWidth = getSuggestedMinimumWidth();
			// With no suggested minimum, the shorter screen side is used for width and for height,
			// which makes the view square.
			resWidth = resWidth == 0 ? getDefaultWidth() : resWidth;

			resHeight = getSuggestedMinimumHeight();
			resHeight = resHeight == 0 ? getDefaultWidth() : resHeight;
		}
		setMeasuredDimension(resWidth, resHeight);

		// The calculation radius
		mRadius = resHeight;

		// menu item's size setting
		final int count = getChildCount();
		// Each child is measured as a square one tenth of the height; onLayout still lays it out
		// at itemWidth by itemHeight.
		final int size = (int) (mRadius * 0.1);
		final int childMode = MeasureSpec.EXACTLY;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			int makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, childMode);
			child.measure(makeMeasureSpec, makeMeasureSpec);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void rotateUP() {
		// A negative velocity rotates the items counter-clockwise by one item's angle in total;
		// the runnable is kept in mOuterFlingRunnable but not cancelled here, so a new press
		// starts another concurrent rotation.
		OuterFlingRunnable flingRunnable = new OuterFlingRunnable(-mOneAngle);
		post(flingRunnable);
		mOuterFlingRunnable = flingRunnable;
	}

	/**
	 * Adds one item angle over the course of a fling, which moves item i to the slot item i + 1
	 * held.
	 */
	public void rotateDown() {
		OuterFlingRunnable flingRunnable = new OuterFlingRunnable(mOneAngle);
		post(flingRunnable);
		mOuterFlingRunnable = flingRunnable;
	}
	/**
	 * Index of the highlighted child. It starts at 0, so setMenuItemIconsAndTexts highlights the
	 * first item.
	 */
	private int currentId = 0;
	private ImageView currentImage;
	/**
	 * Field initializers run after the ViewGroup constructor, so resources are already available
	 * here. setFocusView and cleanFocus tell which icon a child shows by comparing its drawable's
	 * ConstantState with these.
	 */
	private Drawable.ConstantState movie_normal = getResources().getDrawable(	R.drawable.ic_movie_normal, null).getConstantState();
	private Drawable.ConstantState movie_focus = getResources().getDrawable( R.drawable.ic_movie_focus, null).getConstantState();
	
	private Drawable.ConstantState setting_normal = getResources().getDrawable(	R.drawable.ic_utilities_normal, null).getConstantState();
	private Drawable.ConstantState setting_focus = getResources().getDrawable( R.drawable.ic_utilities_focus, null).getConstantState();
	private Drawable.ConstantState app_normal = getResources().getDrawable(	R.drawable.ic_app_normal, null).getConstantState();
	private Drawable.ConstantState app_focus = getResources().getDrawable( R.drawable.ic_app_focus, null).getConstantState();
	
	/**
	 * Returns the highlighted index, the same value sent to Constant.HANDLER in arg1.
	 */
	public int getPosition() {
		return currentId;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled here; key-up events and other keys take the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				// Adding one item angle while the highlight moves to the previous index puts the
				// newly highlighted item into the slot the old one held.
				rotateDown();
				cleanFocus(getChildAt(currentId));
				// Wraps around the items that the wheel holds.
				currentId = (currentId - 1) >= 0 ? (currentId - 1) : getChildCount() - 1;
				setFocusView(getChildAt(currentId));
				// Sends the new index to Constant.HANDLER after 100 ms, with what 0 and arg1 set.
				Message m = new Message();
				m.arg1 = currentId;
				m.what = 0;
				Constant.HANDLER.sendMessageDelayed(m, 100);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				rotateUP();
				cleanFocus(getChildAt(currentId));
				// Steps to the next index and wraps from the last child back to 0; with 6 items, 5
				// becomes 0.
				currentId = (currentId + 1) > getChildCount() - 1 ? 0 : (currentId + 1);
				setFocusView(getChildAt(currentId));
				Message m = new Message();
				m.arg1 = currentId;
				m.what = 0;
				Constant.HANDLER.sendMessageDelayed(m, 100);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Returning false reports the key as unhandled to the caller, after this view has
				// given up its focus.
				clearFocus();
				return false;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Consumes the left key with no effect, so it never reaches the default dispatch.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Rotates the start angle by velocity degrees in all, in steps every 30 ms,
	 * relaying out after each step.
	 */
	private class OuterFlingRunnable implements Runnable {

		private float angleLeft = 0;
		private float angleStep = 0;

		/**
		 * Velocity 60 gives angleStep 9.6; a negative velocity gives -9.6.
		 */
		public OuterFlingRunnable(float velocity) {
			this.angleLeft = velocity;
			int sign = 1;
			if (this.angleLeft < 0) {
				sign = -1;
			}
			this.angleStep = 1.2f * sign * FLINGABLE_SPEED;
		}

		@Override
		public void run() {
			// Stops once less than one degree remains.
			if (Math.abs(this.angleLeft) < 1.0f) {
				return;
			}
			// Once less than FLINGABLE_SPEED remains, the rest is added at once, so the total turn
			// equals the velocity exactly. For 60, steps of about 9.6, 9.0, 8.44, 7.91, 7.42, 6.95
			// and 6.52 leave about 4.16, which is added in the final step.
			if (Math.abs(this.angleLeft) < FLINGABLE_SPEED) {
				CircleLayout.this.mOuterStartAngle += this.angleLeft;
				this.angleLeft = 0;
			} else {
				CircleLayout.this.mOuterStartAngle += this.angleStep;
				this.angleLeft -= this.angleStep;
				// Dividing by 1.0666 shrinks each step, so the turn slows toward the end.
				this.angleStep /= 1.0666f;
			}
			// Reposts itself every 30 ms; after angleLeft reaches 0, one more run comes and
			// returns at the check above.
			CircleLayout.this.postDelayed(this, 30);

			// Only onLayout turns the changed start angle into child positions, so nothing moves
			// on screen without this.
			CircleLayout.this.requestLayout();
		}
	}

	/**
	 * v must be a MyLinearLayout whose first child is an ImageView with a drawable, as
	 * addMenuItems builds it. An icon outside the three known ones keeps its image but is still
	 * scaled.
	 */
	private void setFocusView(View v) {
		currentImage = (ImageView) ((MyLinearLayout) v).getChildAt(0);
		if (currentImage.getDrawable().getConstantState().equals(movie_normal)) {
			currentImage.setImageResource(R.drawable.ic_movie_focus);
		} else if (currentImage.getDrawable().getConstantState().equals(app_normal)) {
			currentImage.setImageResource(R.drawable.ic_app_focus);
		} else if (currentImage.getDrawable().getConstantState().equals(setting_normal)) {
			currentImage.setImageResource(R.drawable.ic_utilities_focus);
		}
		// Scales from 1 to 1.5 around the item's centre over 200 ms; fill-after keeps the item
		// enlarged until cleanFocus scales it back.
		Animation animationAll = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationAll.setFillAfter(true);
		animationAll.setDuration(200);
		v.startAnimation(animationAll);
	}

	/**
	 * Reverse of setFocusView: swaps a focus icon back to its normal icon and shrinks the item
	 * from 1.5 to 1.
	 */
	private void cleanFocus(View v) {
		currentImage = (ImageView) ((MyLinearLayout) v).getChildAt(0);
		if (currentImage.getDrawable().getConstantState().equals(movie_focus)) {
			currentImage.setImageResource(R.drawable.ic_movie_normal);
		} else if (currentImage.getDrawable().getConstantState().equals(app_focus)) {
			currentImage.setImageResource(R.drawable.ic_app_normal);
		} else if (currentImage.getDrawable().getConstantState().equals(setting_focus)) {
			currentImage.setImageResource(R.drawable.ic_utilities_normal);
		}
		Animation animationAll = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationAll.setFillAfter(true);
		animationAll.setDuration(200);
		v.startAnimation(animationAll);
	}

	public void setMenuItemIconsAndTexts(List<Integer> resIds) {
		// The list is stored before the null check. Each call appends new children after any added
		// earlier.
		this.resIds = resIds;
		if (resIds == null) {
			throw new IllegalArgumentException("items error");
		}

		mMenuItemCount = resIds.size();
		if (mMenuItemCount == 0 || mMenuItemCount >= ITEM_MAX_COUNT) {
			throw new IllegalArgumentException(
					"the number of items can't be more than eight");
		}
		addMenuItems(mMenuItemCount);
		// Highlights the child at currentId, which is 0 unless it was changed before this call.
		setFocusView(getChildAt(currentId));
	}

	private void addMenuItems(int number) {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		for (int i = 0; i < number; i++) {
			// Inflated without attaching so that addView below adds it exactly once; the layout's
			// root must be a MyLinearLayout or the cast fails.
			MyLinearLayout view = (MyLinearLayout) mInflater.inflate(
					R.layout.menu_item, this, false);
			// The stored position lets the click listener map a tapped icon back to its child
			// index.
			view.setPosition(i);
			iv = view.findViewById(R.id.menu_iv);
			if (iv != null) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(resIds.get(i));
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int clickedId = ((MyLinearLayout) (v.getParent())).getPosition();
						Log.e("@@@@@@@@@@@@", currentId + ":" + clickedId);
						// Each case treats the items as a ring of six. Clicking the item before
						// currentId turns the wheel as the up key does, clicking the item after
						// turns it as the down key does, and clicking any other item moves the
						// highlight without turning. For example, from 0, clicking 5 calls
						// rotateDown.
						switch (currentId) {
						case 0:
							if (clickedId == 5) {
								rotateDown();
							} else if (clickedId == 1) {
								rotateUP();
							}
							cleanFocus(getChildAt(currentId));
							setFocusView(getChildAt(clickedId));
							break;
						case 1:
							if (clickedId == 0) {
								rotateDown();
							} else if (clickedId == 2) {
								rotateUP();
							}
							cleanFocus(getChildAt(currentId));
							setFocusView(getChildAt(clickedId));
							break;
						case 2:
							if (clickedId == 1) {
								rotateDown();
							} else if (clickedId == 3) {
								rotateUP();
							}
							cleanFocus(getChildAt(currentId));
							setFocusView(getChildAt(clickedId));
							break;
						case 3:
							if (clickedId == 2) {
								rotateDown();
							} else if (clickedId == 4) {
								rotateUP();
							}
							cleanFocus(getChildAt(currentId));
							setFocusView(getChildAt(clickedId));
							break;
						case 4:
							if (clickedId == 3) {
								rotateDown();
							} else if (clickedId == 5) {
								rotateUP();
							}
							cleanFocus(getChildAt(currentId));
							setFocusView(getChildAt(clickedId));
							break;
						case 5:
							if (clickedId == 4) {
								rotateDown();
							} else if (clickedId == 0) {
								rotateUP();
							}
							cleanFocus(getChildAt(currentId));
							setFocusView(getChildAt(clickedId));
							break;

						// When currentId is 6 or more there is no rotation and no focus change,
						// yet currentId still becomes clickedId below.
						default:
							break;
						}
						currentId = clickedId;
						Message m = new Message();
						m.arg1 = clickedId;
						m.what = 0;
						Constant.HANDLER.sendMessageDelayed(m, 100);
					}


				});
			}
			if (tv != null) {
				tv.setVisibility(View.VISIBLE);
			}
			addView(view);
		}
	}

	/**
	 * Returns the shorter side of the default display in pixels; onMeasure uses it for both width
	 * and height.
	 */
	private int getDefaultWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
	}

	/**
	 * Numbers the regions around a point mRadius / 2 down and a fixed fraction of mRadius across:
	 * 1 upper right, 2 upper left, 3 lower left, 4 lower right. The int cast truncates toward
	 * zero, so offsets between -1 and 0 count as right or lower.
	 */
	private int getQuadrant(float x, float y) {
		int tmpX = (int) (x - mRadius * 0.17039473684210527);
		int tmpY = (int) (y - mRadius / 2);
		if (tmpX >= 0) {
			return tmpY >= 0 ? 4 : 1;
		} else {
			return tmpY >= 0 ? 3 : 2;
		}
	}

	/**
	 * Returns the signed angle in degrees, from -90 to 90, between the horizontal through the same
	 * point as getQuadrant and the line to the touch point. The value is positive below that
	 * point, because screen y grows downward. At that point itself, 0 / 0 gives NaN.
	 */
	private float getAngle(float xTouch, float yTouch) {
		double x = xTouch - mRadius * 0.17039473684210527;
		double y = yTouch - (mRadius / 2d);
		return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
	}
}
