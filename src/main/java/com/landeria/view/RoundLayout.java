/*
 * Clips whatever its children draw to its own bounds with rounded corners. The radius is read once
 * from the radius attribute and is zero when the attribute is absent, which gives square corners.
 */
package com.landeria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.landeria.R;

/**
 * Clips its children to a rectangle whose corners are rounded by the radius attribute.
 */
public class RoundLayout extends RelativeLayout {

	private float radius;
	private Path path = new Path();

	public RoundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
		this.radius = array.getDimension(R.styleable.RoundLayout_radius, 0);
		array.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rebuilt on every draw because width and height can change between layouts; reset reuses
		// the one Path object instead of allocating a new one.
		this.path.reset();
		this.path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), this.radius,
				this.radius, Path.Direction.CW);
		// The clip must come before super.dispatchDraw so the children draw inside the rounded
		// outline.
		canvas.clipPath(this.path);
		super.dispatchDraw(canvas);
	}
}
