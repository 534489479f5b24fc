package com.xy.activity.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager for the help pictures: a ScrollLayout that reports each screen it snaps to, so a page
 * indicator can follow.
 */
public class ScrollViewGroup extends ScrollLayout {

	private ScrollToScreenCallback scrollToScreenCallback;

	public ScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback scrollToScreenCallback) {
		this.scrollToScreenCallback = scrollToScreenCallback;
	}

	@Override
	public void snapToScreen(int whichScreen) {
		// super runs first, so getCurScreen already holds the clamped screen. With 3 children,
		// snapToScreen(5) reports 2.
		super.snapToScreen(whichScreen);
		if (scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(getCurScreen());
		}
	}

	public interface ScrollToScreenCallback {
		public void callback(int currentIndex);
	}
}
