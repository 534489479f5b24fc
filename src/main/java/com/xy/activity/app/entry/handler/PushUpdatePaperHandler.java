/*
 * Saves update notices for papers in the wendaoPushUpdatePaper table and reads them all back in id
 * order. add writes one row per PushUpdatePaper, queryAll rebuilds each row into one, and clear
 * empties the table. The single instance gets its DBHelper from InstanceFactory when the class
 * loads.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.PushUpdatePaper;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PushUpdatePaperHandler implements IHandler<PushUpdatePaper> {
	/**
	 * 数据库操作类
	 */
	private DBHelper dbHelper = null;

	private static PushUpdatePaperHandler instance = new PushUpdatePaperHandler();

	/**
	 * 推送更新个刊处理器
	 */
	private PushUpdatePaperHandler() {
		this.dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
	}

	public static PushUpdatePaperHandler getInstance() {
		return instance;
	}

	@Override
	public void add(PushUpdatePaper obj) {
		if (dbHelper == null) {
			return;
		}

		// Six values in column order. The numeric id goes in unquoted, while the five strings sit
		// inside quotes in the template. getVolumelDates fills the column named volumelDatas.
		List<String> arrayList = new ArrayList<String>();
		arrayList.add(obj.getId() + "");
		arrayList.add(obj.getName());
		arrayList.add(obj.getDate());
		arrayList.add(obj.getVolumelIds());
		arrayList.add(obj.getVolumelNames());
		arrayList.add(obj.getVolumelDates());
		dbHelper.executeSQL(
				"INSERT INTO wendaoPushUpdatePaper (id,name,date,volumelIds,volumelNames,volumelDatas) VALUES (#,'#','#','#','#','#')",
				arrayList);
	}

	@Override
	public void delete(PushUpdatePaper obj) {

	}

	@Override
	public void update(PushUpdatePaper obj) {

	}

	@Override
	public PushUpdatePaper query(PushUpdatePaper obj) {
		return null;
	}

	@Override
	public void batch(List<PushUpdatePaper> addObjs,
			List<PushUpdatePaper> updateObjs, List<PushUpdatePaper> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper == null) {
			return;
		}
		dbHelper.executeSQL("DELETE FROM wendaoPushUpdatePaper");
	}

	@Override
	public List<PushUpdatePaper> queryAll() {
		if (dbHelper == null) {
			return null;
		}
		List<PushUpdatePaper> pushUpdatePaperList = null;
		Cursor cursor = null;

		cursor = dbHelper.query("SELECT * FROM wendaoPushUpdatePaper ORDER BY id ASC");
		// An empty table gives null rather than an empty list.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		pushUpdatePaperList = new ArrayList<PushUpdatePaper>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// Index 0 is read as an int id and indexes 1 to 5 as strings, matching the column
			// order add uses.
			pushUpdatePaperList.add(new PushUpdatePaper(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return pushUpdatePaperList;
	}
}
