/*
 * Callback that is given a wheel's old and new values when its value changes.
 */
package com.xy.activity.app.entry.listener;

import com.xy.activity.app.entry.view.WheelView;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
