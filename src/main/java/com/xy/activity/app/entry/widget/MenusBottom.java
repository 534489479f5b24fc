/*
 * Lays out a row of MenuItem cells, each widened to screen width times menuRatio divided by
 * menuCount, filling the height: at 1080 pixels, 1080 * 0.8 = 864, then 864 / 4 = 216 per cell.
 * Each setMenuItems call adds items without removing earlier ones.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xy.activity.core.util.Resolution;

public class MenusBottom extends LinearLayout {

	private static int menuCount = 4;
	public static double menuRatio = 0.8;
	private MenuItem[] items;

	public MenusBottom(Context context) {
		super(context);
	}

	public MenusBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuItems(MenuItem[] items) {
		this.items = items;
		init();
	}

	private void init() {
		for (MenuItem item : items) {
			addView(item, (int) (Resolution.getInstance().getScreenWidth() * menuRatio) / menuCount, LayoutParams.FILL_PARENT);
		}
	}

}
