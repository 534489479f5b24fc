/*
 * A ScrollView that takes over touches only for gestures that are at least as vertical as they are
 * horizontal. canScroll is shared between the intercept check and the gesture listener. ACTION_UP
 * resets it to true. The first scroll step with more horizontal than vertical movement sets it to
 * false until the next release.
 */
package com.xy.activity.app.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewDefine extends ScrollView {

	private GestureDetector			mGestureDetector	= new GestureDetector(new YScrollDetector());
	private boolean					canScroll			= true;
	View.OnTouchListener			mGestureListener;

	public ScrollViewDefine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_UP){
			canScroll = true;
		}
		// Because of the &&, the gesture detector is fed the event only when the base ScrollView
		// already wants to intercept it.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if(canScroll){
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				}else{
					canScroll = false;
				}
			}
			return canScroll;
		}

	}
}
