package com.xy.activity.core.service.setting;

import java.util.HashMap;

/**
 * Provide default settings, when application first start will use the default
 * application settings.
 * 
 *
 */

public class DefaultSettings {

	private static DefaultSettings instance = new DefaultSettings();

	private DefaultSettings() {
	}
	private HashMap<String, String> settings;

	public static DefaultSettings getInstance() {
		return instance;
	}

	/**
	 * Loaded once, then the same map is returned. It is SettingItem's static map, so a change made
	 * by any caller alters the defaults for all.
	 */
	public HashMap<String, String> defaultSettings() {
		if(this.settings==null){
			this.settings = SettingItem.defaultItems();
		}
		return this.settings;
	}
}
