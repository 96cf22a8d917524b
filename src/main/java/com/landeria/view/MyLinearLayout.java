/*
 * Item container for CircleLayout that holds the child index addMenuItems gives it. Each
 * constructor installs a click listener that only logs that index, which also makes the view
 * clickable.
 */
package com.landeria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout{

	/**
	 * Set by addMenuItems to the child's index; it stays 0 if never set.
	 */
	private int position;
	
	OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.e("!!!!!!!!!!", String.valueOf(getPosition()));
		}
	};
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnClickListener(listener);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(listener);
	}

	public MyLinearLayout(Context context) {
		super(context);
		this.setOnClickListener(listener);
	}
}
