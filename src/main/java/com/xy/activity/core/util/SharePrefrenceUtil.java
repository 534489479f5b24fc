/*
 * Stores and reads boolean flags in one app-private shared-preferences file, the one named by
 * PreferencesName.
 */
package com.xy.activity.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 保存共用数据
 * 
 */
public class SharePrefrenceUtil {

	public static final String PreferencesName = "xiangyangyunbao";

	public static void saveBoolean(Context con, String key, boolean isfirst) {
		SharedPreferences settings = con.getSharedPreferences(PreferencesName,
				0);
		// commit writes to disk synchronously before returning.
		settings.edit().putBoolean(key, isfirst).commit();
	}

	public static boolean getBoolean(Context con, String key, boolean defvalue) {
		SharedPreferences settings = con.getSharedPreferences(PreferencesName,
				0);
		// Returns defvalue when the key has never been saved.
		return settings.getBoolean(key, defvalue);
	}

}
