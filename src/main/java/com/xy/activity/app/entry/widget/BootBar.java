/*
 * A ProgressBar subclass whose constructors and synchronized onDraw only call the ProgressBar
 * versions.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BootBar extends ProgressBar {

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public BootBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BootBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BootBar(Context context) {
		super(context);
	}

}
