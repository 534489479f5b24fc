package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout with no extra behaviour.
 */
public class RandomLayout extends LinearLayout {

	public RandomLayout(Context context) {
		super(context);
	}

}
