package com.xy.activity.core.db.impl;

import android.content.Context;
import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history kept in the wendaoSearchHistory table of the app database; the table is created
 * on first use, as DBHelperImpl does not create it.
 */
public class SearchHistoryDB {
	private DBHelper dbHelper;

	public SearchHistoryDB(Context context) {
		// The app's shared helper, registered by the application service; a new one on the same
		// database file if that is not up yet.
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
				DBHelperImpl.class);
		if (dbHelper == null) {
			dbHelper = new DBHelperImpl(context);
		}
		// IF NOT EXISTS keeps the existing history on every construction. AUTOINCREMENT makes _id
		// follow insertion order, which queay sorts on.
		dbHelper.executeSQL("CREATE TABLE IF NOT EXISTS wendaoSearchHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(100))");
	}

	public void insert(String name) {
		List<String> params = new ArrayList<String>();
		params.add(name);
		// Every call adds a row, so a term searched twice is listed twice. The name is bound as a
		// parameter, not spliced into the SQL.
		dbHelper.executeSQL("INSERT INTO wendaoSearchHistory (name) VALUES (?)", params);
	}

	/**
	 * All search terms, newest first, in the column "name"; the caller closes the cursor.
	 */
	public Cursor queay() {
		return dbHelper.query("SELECT name FROM wendaoSearchHistory ORDER BY _id DESC");
	}

	public void delete() {
		// Removes every term but keeps the table.
		dbHelper.executeSQL("DELETE FROM wendaoSearchHistory");
	}
}
