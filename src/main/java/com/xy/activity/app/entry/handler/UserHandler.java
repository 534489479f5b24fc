/*
 * Stores User rows in wendaoUser through a DBHelper, treating status as the key. query returns the
 * first row with the caller's status, and add inserts only when no row has that status. update
 * rewrites username and password on the rows with that status, or falls back to add when there are
 * none. queryCustomerUser lists every row with status 1. Parameter lists fill the statements' #
 * markers in order, with text quote-escaped.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserHandler implements IHandler<User> {

	private static UserHandler instance = new UserHandler();
	;
	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
			.getInstance(DBHelperImpl.class);

	private UserHandler() {
	}

	public static UserHandler getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new UserHandler();
			return instance;
		}
	}

	@Override
	public void add(User obj) {
		if (obj == null || dbHelper == null) {
			return;
		}
		User user = query(obj);
		if (user == null) {
			// 用户未存在，添加
			List<String> params = new ArrayList<String>();
			params.add(escapeQuotes(obj.getUsername()));
			params.add(escapeQuotes(obj.getPassword()));
			params.add("" + obj.getStatus());
			// The insert stamps dataopertime with the current date as formatted by
			// Helpers.dateToString.
			params.add(Helpers.dateToString(new Date()));
			dbHelper.executeSQL("INSERT INTO wendaoUser (username,passowrd,status,dataopertime)VALUES('#','#',#,'#')", params);
		}
	}

	@Override
	public void delete(User obj) {
	}

	@Override
	public void update(User obj) {
		if (obj == null || dbHelper == null) {
			return;
		}
		User user = query(obj);
		if (user == null) {
			add(obj);
		} else {
			List<String> params = new ArrayList<String>();
			params.add(escapeQuotes(obj.getUsername()));
			params.add(escapeQuotes(obj.getPassword()));
			params.add("" + obj.getStatus());
			// Status is the last parameter because it fills the WHERE marker; every row with that
			// status gets the new username and password.
			dbHelper.executeSQL("UPDATE wendaoUser SET username='#' ,passowrd='#' WHERE status=#", params);
		}

	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public User query(User obj) {
		User user = null;
		if (obj == null || dbHelper == null) {
			return user;
		}
		List<String> params = new ArrayList<String>();
		params.add("" + obj.getStatus());
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoUser WHERE status=#",
				params);
		if (cursor != null && cursor.moveToFirst()) {
			user = new User();
			// Columns 0 to 2 are read as username, password and status, so SELECT * depends on the
			// table's column order.
			user.setUsername(cursor.getString(0));
			user.setPassword(cursor.getString(1));
			user.setStatus(cursor.getInt(2));
		}
		return user;
	}

	@Override
	public List<User> queryAll() {
		return null;
	}

	/**
	 * 查询游客用户（status 为 1）
	 */
	public List<User> queryCustomerUser() {
		List<String> params = new ArrayList<String>();
		params.add("1");
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoUser WHERE status=#",
				params);
		// Returns null rather than an empty list when no user has status 1 or the query gives no
		// cursor.
		if(cursor == null||cursor.getCount()==0){
			if(cursor!=null)
				cursor.close();
			return null;
		}
		List<User> users = new  ArrayList<User>();
		// Moves to each row by index, covering rows 0 to getCount()-1 once each.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			users.add(new User(cursor.getString(0), cursor.getString(1),cursor.getInt(2)));
		}
		if(cursor!=null)
			cursor.close();
		return users;
	}

	@Override
	public void batch(List<User> addObjs, List<User> updateObjs,
			List<User> deleteObjs) {

	}

	@Override
	public void clear() {

	}

}
