package com.landeria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tile of the app grid, the shortcut row and the dialogs; it keeps its index in the list it was
 * drawn from and the kind of list (app or shortcut).
 */
public class GridItem extends RelativeLayout {

	/**
	 * Both fields start at 0 until set, so an unfilled tile reads as the first entry of an app
	 * list.
	 */
	private int position;
	private int type;

	public GridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
