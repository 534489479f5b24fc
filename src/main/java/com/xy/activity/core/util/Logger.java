/*
 * Static helpers that write messages to the Android log at warn, info, error and debug levels
 * under one fixed tag.
 */
package com.xy.activity.core.util;

import android.util.Log;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.impl.DBHelperImpl;

import java.util.ArrayList;
import java.util.List;

public class Logger {
	private final static DBHelper dbHelper;
	/**
	 * Shared by every message, so one logcat filter catches them all.
	 */
	public final static String TAG = "wendao";
	static{
		// Looked up once during class initialization; if no DBHelperImpl is registered by then,
		// the final field stays null for the life of the process.
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	
	public static void warn(String message){
		Log.w(TAG,message);
	}
	
	public static void info(String message){
		Log.i(TAG,message);
	}
	
	public static void error(String message){
		Log.e(TAG,message);
	}
	
	public static void debug(String message){
		Log.d(TAG,message);
	}
	
	private static void writeLog(String type,String message){
		if(dbHelper != null){
			List<String> args = new ArrayList<String> ();
			args.add(type);
			args.add(message);
			dbHelper.executeSQL("INSERT INTO wendaoLog (type,info) VALUES ('#','#');", args);
		}
	}
}
