package com.landeria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the label of the focused shortcut above the shortcut row.
 */
public class TipTextView extends TextView {

	public TipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showTips() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE, so the tip keeps its space and the row below does not shift.
	 */
	public void hide() {
		setVisibility(View.INVISIBLE);
	}
}
