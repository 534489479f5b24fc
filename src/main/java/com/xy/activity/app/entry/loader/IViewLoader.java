package com.xy.activity.app.entry.loader;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Produce full view.
 */
public interface IViewLoader {
	
	/**
	 * Shows the view for key inside parent, building it when needed.
	 */
	public void startLoader(Context context, ViewGroup parent, String key);
	
}
