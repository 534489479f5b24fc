/*
 * Holds the six built-in setting defaults in one static map keyed by SettingItemKey names, for
 * example cache_time maps to "7" and theme to "def".
 */
package com.xy.activity.core.service.setting;

import java.util.HashMap;

/**
 * Default setting item list, for client first start use the default setting
 * item. 
 * 
 *
 */

public class SettingItem {

	private static HashMap<String, String> items;

	static {
		items = new HashMap<String, String>();
		items.put(
				SettingItemKey.enumToString(SettingItemKey.cache) ,"1");
		items.put(SettingItemKey.enumToString(SettingItemKey.cache_time) ,"7");
		items.put(SettingItemKey.enumToString(SettingItemKey.recv_push) ,"1");
		items.put(SettingItemKey.enumToString(SettingItemKey.show_pic) ,"1");
		items.put(SettingItemKey.enumToString(SettingItemKey.theme) ,"def");
		items.put(SettingItemKey.enumToString(SettingItemKey.font) ,"middle");
	}

	private SettingItem() {
	}

	public static HashMap<String, String> defaultItems() {
		// Returns the shared map itself, so an edit made by any caller, including through
		// DefaultSettings, changes the defaults for everyone.
		return items;
	}
}
