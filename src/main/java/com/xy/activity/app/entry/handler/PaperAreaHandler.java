/*
 * Stores and reads the links between papers and areas in the wendaoPaperArea table through one
 * shared instance. The instance takes its DBHelper from InstanceFactory when the class loads. add
 * writes one paperId/areaId row, clear empties the table, and queryAreaIds lists the area ids of
 * one paper. PaperHandler calls add once for each area of a paper it stores.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.PaperArea;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目-个刊处理器
 * 
 */
public class PaperAreaHandler implements IHandler<PaperArea> {
	/**
	 * 数据库操作类
	 */
	private DBHelper dbHelper = null;

	/**
	 * Created when the class loads and, with a private constructor, the only instance. If the
	 * factory gives no DBHelper, every method below returns early.
	 */
	private static PaperAreaHandler instance = new PaperAreaHandler();

	/**
	 * 栏目-个刊处理器
	 */
	private PaperAreaHandler() {
		this.dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
	}

	public static PaperAreaHandler getInstance() {
		return instance;
	}

	@Override
	public void add(PaperArea obj) {
		if (dbHelper == null || obj == null) {
			return;
		}

		// The two values fill the # markers in order, paperId then areaId. No existing row is
		// looked up first.
		List<String> arrayList = new ArrayList<String>();
		arrayList.add(obj.getPaperId() + "");
		arrayList.add(obj.getAreaId() + "");
		dbHelper.executeSQL(
				"INSERT INTO wendaoPaperArea (paperId,areaId) VALUES (#,#)",
				arrayList);
	}

	@Override
	public void delete(PaperArea obj) {

	}

	@Override
	public void update(PaperArea obj) {

	}

	@Override
	public PaperArea query(PaperArea obj) {
		return null;
	}

	@Override
	public List<PaperArea> queryAll() {
		return null;
	}

	@Override
	public void batch(List<PaperArea> addObjs, List<PaperArea> updateObjs,
			List<PaperArea> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper == null) {
			return;
		}
		dbHelper.executeSQL("DELETE FROM wendaoPaperArea");
	}

	/**
	 * 通过paperId找到栏目id
	 * 
	 * @param paperId
	 * @return
	 */
	public List<String> queryAreaIds(int paperId) {
		if (dbHelper == null) {
			return null;
		}

		List<String> listString = null;
		Cursor cursor = null;

		List<String> arrayList = new ArrayList<String>();
		arrayList.add(paperId + "");
		cursor = dbHelper.query(
				"SELECT areaId FROM wendaoPaperArea WHERE paperId=#", arrayList);
		// Null covers three cases: no helper, no cursor or no rows, so callers never get an empty
		// list. Example: paperId 7 linked to areas 3 and 5 gives ["3","5"], in whatever order the
		// query returns, since it has no ORDER BY.
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		listString = new ArrayList<String>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			listString.add(cursor.getString(0));
		}
		cursor.close();
		return listString;
	}
}
