/*
 * Keeps the paper-to-category links in the wendaoPaperCategory table behind a single shared
 * instance. Its DBHelper comes from InstanceFactory at class load. add inserts one
 * paperId/categoryId pair, clear deletes every row, and queryCategoryIds reads back one paper's
 * category ids as strings. PaperHandler calls add once per category of each paper it inserts or
 * updates.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.PaperCategory;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类-个刊处理器
 * 
 */
public class PaperCategoryHandler implements IHandler<PaperCategory> {
	/**
	 * 数据库操作类
	 */
	private DBHelper dbHelper = null;

	/**
	 * The constructor is private, so this eager static instance is the only one. A null helper
	 * from the factory turns add, clear and queryCategoryIds into early returns.
	 */
	private static PaperCategoryHandler instance = new PaperCategoryHandler();

	/**
	 * 分类-个刊处理器
	 */
	private PaperCategoryHandler() {
		this.dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
	}

	public static PaperCategoryHandler getInstance() {
		return instance;
	}

	@Override
	public void add(PaperCategory obj) {
		if (dbHelper == null || obj == null) {
			return;
		}

		// Order matters: the first value fills the paperId marker and the second the categoryId
		// marker. Nothing checks whether the pair is already stored.
		List<String> arrayList = new ArrayList<String>();
		arrayList.add(obj.getPaperId() + "");
		arrayList.add(obj.getCategoryId() + "");
		dbHelper.executeSQL(
				"INSERT INTO wendaoPaperCategory (paperId,categoryId) VALUES (#,#)",
				arrayList);
	}

	@Override
	public void delete(PaperCategory obj) {

	}

	@Override
	public void update(PaperCategory obj) {

	}

	@Override
	public PaperCategory query(PaperCategory obj) {
		return null;
	}

	@Override
	public List<PaperCategory> queryAll() {
		return null;
	}

	@Override
	public void batch(List<PaperCategory> addObjs,
			List<PaperCategory> updateObjs, List<PaperCategory> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper == null) {
			return;
		}
		dbHelper.executeSQL("DELETE FROM wendaoPaperCategory");
	}

	/**
	 * 通过paperId找到分类id
	 * 
	 * @param paperId
	 * @return
	 */
	public List<String> queryCategoryIds(int paperId) {
		if (dbHelper == null) {
			return null;
		}

		List<String> listString = null;
		Cursor cursor = null;

		List<String> arrayList = new ArrayList<String>();
		arrayList.add(paperId + "");
		cursor = dbHelper
				.query("SELECT categoryId FROM wendaoPaperCategory WHERE paperId=#",
						arrayList);
		// A paper with no categories gives null rather than an empty list, so callers must test
		// for null. Example: paperId 4 with categories 2 and 9 yields ["2","9"].
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		listString = new ArrayList<String>();
		// Rows are visited by absolute position. Column 0 is categoryId, the only column selected.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			listString.add(cursor.getString(0));
		}
		cursor.close();
		return listString;
	}
}
