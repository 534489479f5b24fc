package com.xy.activity.app.entry.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xy.activity.R;

/**
 * Row of page dots under a ScrollViewGroup; the dot of the current page is the focused one.
 */
public class ScrollPageControlView extends LinearLayout implements ScrollViewGroup.ScrollToScreenCallback {

	private Activity activity;
	private int count;

	public ScrollPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Rebuilds the dots with the given page marked; setActivity must have been called.
	 */
	public void generatePageControl(int currentIndex) {
		// Every dot is rebuilt on each call, so setCount must come before the first call.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(activity);
			dot.setImageResource(i == currentIndex ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
			// setPadding takes pixels, so the dots are 10 px apart whatever the density.
			dot.setPadding(5, 0, 5, 0);
			addView(dot);
		}
	}

	@Override
	public void callback(int currentIndex) {
		generatePageControl(currentIndex);
	}
}
