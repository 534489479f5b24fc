/*
 * Singleton that builds a fresh DBHelper on every call by reflection, taking the class name from
 * the DB_HELPER system property and passing the Context to its constructor.
 */
package com.xy.activity.core.db;

import android.content.Context;

import com.xy.activity.core.constant.SystemProperty;

import java.lang.reflect.Constructor;

public class DBManager {
	private static DBManager instance = new DBManager();

	private DBManager() {
	}

	public static DBManager getInstance() {
		return instance;
	}

	public DBHelper getDBHelper(Context context)
			throws DBHelperNotFoundException {
		// An unset property gives a null name, so Class.forName throws; every failure becomes
		// DBHelperNotFoundException.
		String name = System.getProperty(SystemProperty.DB_HELPER);
		DBHelper dbHelper = null;
		try {
			Class<?> clazz = Class.forName(name);
			Class<?>[] params = {Context.class};
			Object[] objs = {context};
			Constructor<?> constructor = clazz.getDeclaredConstructor(params);
			constructor.setAccessible(true);
			dbHelper = (DBHelper) constructor.newInstance(objs);
		} catch (Exception e) {
			throw new DBHelperNotFoundException();
		}
		return dbHelper;
	}
}
