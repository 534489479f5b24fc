/*
 * Names the six default setting keys; enumToString returns the constant's own name, such as
 * "cache_time".
 */
package com.xy.activity.core.service.setting;

/**
 * Define all settings item.
 * 
 *
 */

public enum SettingItemKey {
	cache,cache_time,recv_push,show_pic,theme,font;
	
	public static String enumToString(SettingItemKey no) {
		return no.toString();
	}
}
