/*
 * Receives a loaded Drawable together with the URL it was requested for.
 */
package com.xy.activity.core.util;

import android.graphics.drawable.Drawable;

/**
 * 回调接口
 */
public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
