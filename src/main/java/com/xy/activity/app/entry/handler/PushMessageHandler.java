/*
 * Stores push messages in the wendaoPushMessage table and reads them all back. add turns each
 * field into a quoted SQL literal, joins them into one statement with Helpers.combinaStr and
 * passes the finished string to the shared DBHelper. queryAll maps every row, in msgId order, to a
 * PushMessage. The DBHelper comes from InstanceFactory when the single instance is built.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.PushMessage;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PushMessageHandler implements IHandler<PushMessage> {
	/**
	 * 数据库操作类
	 */
	private DBHelper dbHelper = null;

	private static PushMessageHandler instance = new PushMessageHandler();

	/**
	 * 消息推送处理器
	 */
	private PushMessageHandler() {
		this.dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
	}

	public static PushMessageHandler getInstance() {
		return instance;
	}

	@Override
	public void add(PushMessage obj) {
		if (dbHelper == null) {
			return;
		}

		// The template below has no quotes because toSqlLiteral already adds them. A null or empty
		// associate id is written as the bare number 0 instead of a quoted value.
		List<String> arrayList = new ArrayList<String>();
		arrayList.add(toSqlLiteral(obj.getMsgId()));
		if (obj.getAssociateId() != null && !obj.getAssociateId().equals("")) {
			arrayList.add(toSqlLiteral(obj.getAssociateId()));
		} else {
			arrayList.add("0");
		}
		arrayList.add(toSqlLiteral(String.valueOf(obj.getText())));
		if (obj.getAssociateVolumelId() != null
				&& !obj.getAssociateVolumelId().equals("")) {
			arrayList.add(toSqlLiteral(obj.getAssociateVolumelId()));
		} else {
			arrayList.add("0");
		}
		if (obj.getAssociatePlateId() != null
				&& !obj.getAssociatePlateId().equals("")) {
			arrayList.add(toSqlLiteral(obj.getAssociatePlateId()));
		} else {
			arrayList.add("0");
		}
		String sql = Helpers
				.combinaStr(
						"INSERT INTO wendaoPushMessage (msgId,associateId,text,associateVolumelId,associatePlateId) VALUES (#,#,#,#,#)",
						arrayList);
		dbHelper.executeSQL(sql);
	}

	/**
	 * Null becomes the unquoted keyword NULL. Any other value goes through
	 * DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles each quote
	 * inside, so it's is written as 'it''s'.
	 */
	private static String toSqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	@Override
	public void delete(PushMessage obj) {

	}

	@Override
	public void update(PushMessage obj) {

	}

	@Override
	public PushMessage query(PushMessage obj) {
		return null;
	}

	@Override
	public void batch(List<PushMessage> addObjs, List<PushMessage> updateObjs,
			List<PushMessage> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper == null) {
			return;
		}
		dbHelper.executeSQL("DELETE FROM wendaoPushMessage");
	}

	@Override
	public List<PushMessage> queryAll() {
		if (dbHelper == null) {
			return null;
		}
		List<PushMessage> pushMessageLists = null;
		Cursor cursor = null;

		cursor = dbHelper.query("SELECT * FROM wendaoPushMessage ORDER BY msgId ASC");
		// An empty table yields null rather than an empty list.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		pushMessageLists = new ArrayList<PushMessage>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			// Columns are read by position in the order add writes them: msgId, associateId, text,
			// associateVolumelId, associatePlateId. An associate id stored as 0 comes back as the
			// string "0".
			pushMessageLists.add(new PushMessage(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return pushMessageLists;
	}
}
