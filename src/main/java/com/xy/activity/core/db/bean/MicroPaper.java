package com.xy.activity.core.db.bean;

import android.graphics.drawable.Drawable;

/**
 * 微博 entry of the micro paper grid: its logo, name and the weibo page it opens.
 */
public class MicroPaper {
	/**
	 * These are public fields with no defaults, so logo, name and webUrl are null until assigned.
	 */
	public Drawable logo;
	public String name;
	public String webUrl;
}
