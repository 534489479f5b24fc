package com.xy.activity.core.weibo.tengxun.util;

/**
 * Part of the client for the outside Tencent weibo service: text checks on its responses.
 */
public class TextUtil {

	/**
	 * True for null and for ""; a string of blanks counts as text.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
