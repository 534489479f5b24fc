/*
 * An ImageView that carries one isDefault flag, true from construction, which callers can read and
 * set; the flag does not change how the view draws.
 */
package com.xy.activity.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewCache extends ImageView {
	private boolean isDefault = true;

	public ImageViewCache(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewCache(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCache(Context context) {
		super(context);

	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

}
