/*
 * Callback pair that is told when a wheel's scrolling starts and when it finishes.
 */
package com.xy.activity.app.entry.listener;

import com.xy.activity.app.entry.view.WheelView;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
