/*
 * Declares how callers run SQL statements and queries, optionally with string arguments; queries
 * return an Android Cursor, and DBManager builds implementations reflectively.
 */
package com.xy.activity.core.db;

import android.database.Cursor;

import java.util.List;

public interface DBHelper {
	public void executeSQL(String command, List<String> arguments);

	public void executeSQL(String command);

	public Cursor query(String command, List<String> arguments);
	
	public Cursor query(String command);
	
	public void batchExecSQL(List<String> inserts, List<String> updates,
			List<String> deletes);
}
