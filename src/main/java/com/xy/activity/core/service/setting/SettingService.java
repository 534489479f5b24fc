/*
 * Reads and seeds the application settings, which are stored as key/value rows in the
 * wendaoSettings table. getAllSettings loads the table into the map field, and getSettings and
 * defaultUser read through that cache. initSettings writes one row for each default from
 * DefaultSettings.
 */
package com.xy.activity.core.service.setting;

import android.database.Cursor;

import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SettingService extends AbstractService {

	private HashMap<String,String> map;
	public SettingService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "SettingService";
	}

	@Override
	public String getDescription() {
		return "Application Setting Service";
	}

	@Override
	public void initialize() {

	}

	/**
	 * Get the all settings for setting.
	 * 
	 * @return 配置项列表
	 */
	public HashMap<String,String> getAllSettings() {
		// The map is reloaded whenever it is null or empty, so a table with no rows is queried
		// again on every call.
		if(map==null || map.size()==0){
			map = new HashMap<String,String>();
			Cursor cursor = dbHelper.query("SELECT * FROM wendaoSettings");
			// A null cursor leaves the new map empty and returns null, so the next call tries the
			// query again.
			if (null==cursor) {
				return null;
			}
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				// Column 0 holds the key and column 1 the value; if a key repeats, the last row
				// read wins.
				map.put(cursor.getString(0), cursor.getString(1));
			}
			if(!cursor.isClosed()){
				cursor.close();
			}
		}
		return map;
	}
	public User defaultUser(){
		// Reads only the cached map, so it returns null until getAllSettings has run; a blank user
		// name also gives null, and the user is built with status 0.
		if(map != null){
			String defaultUserName = map.get("defaultUserName");
			String defaultPassword = map.get("defaultPassword");
			if(defaultUserName != null && !defaultUserName.equals(""))
				return new User(defaultUserName, defaultPassword, 0);
		}
		return null;
	}
	/**
	 * Initial the application settings. 
	 */
	public void initSettings() {
		HashMap<String, String> settings = DefaultSettings.getInstance().defaultSettings();
		Set<String> keySet = settings.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = settings.get(key);
			// The key goes first and the value second, filling the two '#' markers in order; the
			// six defaults give six rows.
			List<String> args = new ArrayList<String>();
			args.add(key);
			args.add(value);
			dbHelper.executeSQL(
					"INSERT INTO wendaoSettings VALUES ('#','#')",
					args);
		}
	}

	public String getSettings(String key){
		return getAllSettings().get(key);
	}
}
