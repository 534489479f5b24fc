/*
 * Saves and loads papers in the wendaoPaper table and keeps their area, category and topic links
 * in step. add first looks the paper up by id. A missing paper is inserted, and a stored one is
 * rewritten through update only when a compared field differs. Both paths end in addLinks, which
 * passes each link to the PaperArea, PaperCategory and PaperTopic handlers. Reads rebuild Paper
 * objects column by column and parse updateTime from its stored string.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Area;
import com.xy.activity.core.db.bean.Category;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.PaperArea;
import com.xy.activity.core.db.bean.PaperCategory;
import com.xy.activity.core.db.bean.PaperTopic;
import com.xy.activity.core.db.bean.Topic;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个刊数据处理器
 * 
 */
public class PaperHandler implements IHandler<Paper> {
	/**
	 * 数据库操作类
	 */
	private DBHelper dbHelper = null;

	/**
	 * This is the sole instance, built at class load. If the factory yields no DBHelper, every
	 * method returns early or returns null.
	 */
	private static PaperHandler instance = new PaperHandler();

	/**
	 * 个刊数据处理器
	 */
	private PaperHandler() {
		this.dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
	}

	public static PaperHandler getInstance() {
		return instance;
	}

	@Override
	public void add(Paper obj) {
		if (dbHelper == null || obj == null) {
			return;
		}
		// The lookup uses only the id, so the id alone decides between insert and update.
		Paper paper = query(obj);
		if (paper == null) {
			// Eighteen values in the order of the column list below. In the template, text columns
			// sit inside quotes and numeric ones do not, so this list must match the template
			// position by position.
			List<String> arrayList = new ArrayList<String>();
			arrayList.add(obj.getId() + "");
			arrayList.add(obj.getName());
			arrayList.add(obj.getLogoPath());
			arrayList.add(obj.getImgPath());
			// updateTime is not taken from obj. It is stamped with the current time on both insert
			// and update.
			arrayList.add(Helpers.dateToString(new Date()));
			arrayList.add(obj.getVersionId());
			arrayList.add(obj.getVersionName());
			arrayList.add(obj.getOrderId() + "");
			arrayList.add(obj.getPay() + "");
			arrayList.add(obj.getVolumePrice());
			arrayList.add(obj.getMonthPrice());
			arrayList.add(obj.getQuarterPrice());
			arrayList.add(obj.getSemiyearlyPrice());
			arrayList.add(obj.getYearPrice());
			arrayList.add(obj.getIsExistRegion() + "");
			arrayList.add(obj.getPlateNum() + "");
			arrayList.add(obj.getType() + "");
			arrayList.add(obj.getSummary());
			dbHelper.executeSQL(
					"INSERT INTO wendaoPaper (id,name,logoPath,imgPath,updateTime,versionId,versionName,orderId,pay,volumePrice,monthPrice,quarterPrice,semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary) VALUES (#,'#','#','#','#','#','#',#, #, '#', '#', '#', '#', '#', #, #, #, '#')",
					arrayList);
			addLinks(obj);
		} else if (!paper.getName().equals(obj.getName())
				|| !paper.getLogoPath().equals(obj.getLogoPath())
				|| !paper.getImgPath().equals(obj.getImgPath())
				|| !paper.getVersionName().equals(obj.getVersionName())
				|| paper.getOrderId() != obj.getOrderId()
				|| paper.getPay() != obj.getPay()
				|| paper.getType() != obj.getType()
				|| !same(paper.getVersionId(), obj.getVersionId())
				|| !same(paper.getSummary(), obj.getSummary())
				|| !same(paper.getVolumePrice(), obj.getVolumePrice())
				|| !same(paper.getMonthPrice(), obj.getMonthPrice())
				|| !same(paper.getQuarterPrice(), obj.getQuarterPrice())
				|| !same(paper.getSemiyearlyPrice(), obj.getSemiyearlyPrice())
				|| !same(paper.getYearPrice(), obj.getYearPrice())) {
			// Only the compared fields trigger this call, so a change in isExistRegion or plateNum
			// alone leaves the stored row as it is. Four strings are compared with equals
			// directly; the others go through same.
			update(obj);
		}
	}

	/**
	 * Null-tolerant string equality: same(null, null) is true, same(null, "a") and same("a", null)
	 * are false, and otherwise String.equals decides.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public void delete(Paper obj) {
	}

	@Override
	public void update(Paper obj) {
		if (dbHelper == null || obj == null) {
			return;
		}
		// Seventeen SET values come first and the id comes last for the WHERE clause, so getId
		// must stay at the end of the list.
		List<String> arrayList = new ArrayList<String>();
		arrayList.add(obj.getName());
		arrayList.add(obj.getLogoPath());
		arrayList.add(obj.getImgPath());
		arrayList.add(Helpers.dateToString(new Date()));
		arrayList.add(obj.getVersionId());
		arrayList.add(obj.getVersionName());
		arrayList.add(obj.getOrderId() + "");
		arrayList.add(obj.getPay() + "");
		arrayList.add(obj.getVolumePrice());
		arrayList.add(obj.getMonthPrice());
		arrayList.add(obj.getQuarterPrice());
		arrayList.add(obj.getSemiyearlyPrice());
		arrayList.add(obj.getYearPrice());
		arrayList.add(obj.getIsExistRegion() + "");
		arrayList.add(obj.getPlateNum() + "");
		arrayList.add(obj.getType() + "");
		arrayList.add(obj.getSummary());
		arrayList.add(obj.getId() + "");
		dbHelper.executeSQL(
				"UPDATE wendaoPaper SET name='#',logoPath='#',imgPath='#',updateTime='#',versionId='#',versionName='#',orderId=#,pay=#,volumePrice='#',monthPrice='#',quarterPrice='#',semiyearlyPrice='#',yearPrice='#',isExistRegion=#,plateNum=#,type=#,summary='#' WHERE id=#",
				arrayList);
		addLinks(obj);
	}

	/** Stores the paper's links to its areas, categories and topics. */
	private void addLinks(Paper obj) {
		// Each area, category and topic becomes one row keyed by this paper's id. The three lists
		// must be non-null, because for-each on null throws NullPointerException.
		List<Area> areas = obj.getAreas();
		for (Area area : areas) {
			PaperAreaHandler.getInstance().add(
					new PaperArea(obj.getId(), area.getId()));
		}
		List<Category> categorys = obj.getCategorys();
		for (Category category : categorys) {
			PaperCategoryHandler.getInstance().add(
					new PaperCategory(obj.getId(), category.getId()));
		}
		List<Topic> topics = obj.getTopics();
		for (Topic topic : topics) {
			PaperTopicHandler.getInstance().add(
					new PaperTopic(obj.getId(), topic.getId()));
		}
	}

	@Override
	public Paper query(Paper obj) {
		if (dbHelper == null) {
			return null;
		}
		Paper result = null;
		Cursor cursor = null;

		List<String> arrayList = new ArrayList<String>();
		arrayList.add(obj.getId() + "");
		cursor = dbHelper
				.query("SELECT name,logoPath,imgPath,updateTime,versionId,versionName,orderId,pay,volumePrice,monthPrice,quarterPrice,semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary FROM wendaoPaper WHERE id=#",
						arrayList);
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		try {
			cursor.moveToFirst();
			// Column indexes follow the SELECT list, which leaves out id. Index 0 is name, index 3
			// is the updateTime string given to Helpers.stringToDate, and the id is copied from
			// obj.
			result = new Paper(obj.getId(), cursor.getString(0),
					cursor.getString(1), cursor.getString(2),
					Helpers.stringToDate(cursor.getString(3)),
					cursor.getString(4), cursor.getString(5), cursor.getInt(6),
					cursor.getInt(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10),
					cursor.getString(11), cursor.getString(12),
					cursor.getInt(13), cursor.getInt(14), cursor.getInt(15),
					cursor.getString(16));
		} catch (ParseException e) {
			// A stored updateTime that cannot be parsed makes this lookup report no paper, which
			// add then treats as a new insert.
			result = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 查询个刊
	 * 
	 * @param name
	 *            个刊名字
	 * @return
	 */
	public Paper query(String name) {

		if (dbHelper == null) {
			return null;
		}
		Paper result = null;
		Cursor cursor = null;

		List<String> arrayList = new ArrayList<String>();
		arrayList.add(name);
		// If several rows share the name, only the first row's id is used.
		cursor = dbHelper.query("SELECT id FROM wendaoPaper WHERE name='#'",
				arrayList);
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();

		Paper paper = new Paper();
		paper.setId(id);
		// A second query then loads the full paper by that id, so this also returns null when that
		// row's date fails to parse.
		result = query(paper);
		return result;
	}

	@Override
	public List<Paper> queryAll() {
		if (dbHelper == null) {
			return null;
		}
		List<Paper> result = null;
		Cursor cursor = null;

		// SELECT * relies on the table's column order. Index 0 is id and indexes 1 to 17 follow
		// add's column list, which is why each index here is one higher than in query(Paper).
		cursor = dbHelper.query("SELECT * FROM wendaoPaper ORDER BY orderId ASC");
		// The result is null, not an empty list, when there is no cursor or no rows. Otherwise
		// papers come back sorted by ascending orderId.
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		try {
			result = new ArrayList<Paper>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				result.add(new Paper(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), Helpers
								.stringToDate(cursor.getString(4)), cursor
								.getString(5), cursor.getString(6), cursor
								.getInt(7), cursor.getInt(8),
						cursor.getString(9), cursor.getString(10), cursor
								.getString(11), cursor.getString(12), cursor
								.getString(13), cursor.getInt(14), cursor
								.getInt(15), cursor.getInt(16), cursor
								.getString(17)));
			}
		} catch (ParseException e) {
			// the papers read before the bad date are still returned
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	@Override
	public void batch(List<Paper> addObjs, List<Paper> updateObjs,
			List<Paper> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper == null) {
			return;
		}
		// Removes only paper rows. The link tables are emptied by their own handlers' clear.
		dbHelper.executeSQL("DELETE FROM wendaoPaper");
	}
}
