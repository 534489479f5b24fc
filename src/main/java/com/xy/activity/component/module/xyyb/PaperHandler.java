/*
 * Stores Paper records in a local database table through a DBHelper taken from the application,
 * and reads them back. add works as an upsert: it calls query by id, then either update or an
 * INSERT. Statements are built as text with # placeholders, and each argument list is filled in
 * exactly the placeholder order, with numbers unquoted and text quoted. Reads go through a Cursor
 * that is closed in a finally block. query and queryAll turn only some of the columns back into
 * Paper fields.
 */
package com.xy.activity.component.module.xyyb;

import android.database.Cursor;

import com.xy.activity.app.entry.LauncherApplication;
import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.Helpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaperHandler implements DBHandler<Paper> {

	/**
	 * Built eagerly when the class loads, so the dbHelper field below is read at that moment.
	 */
	private static PaperHandler instance = new PaperHandler();

	/**
	 * Read once, when the singleton is constructed; a helper set later through
	 * LauncherApplication.zchat is not seen here. While this is null, add and clear do nothing,
	 * and query and queryAll return null.
	 */
	private DBHelper dbHelper = LauncherApplication.zchat.getDbHelper();

	private PaperHandler() {
	}

	public static PaperHandler getInstance() {
		return instance;
	}

	/**
	 * Upsert keyed on id: an existing row is overwritten through update, otherwise a new row is
	 * inserted. A null paper or a null helper makes the call do nothing.
	 */
	@Override
	public void add(Paper obj) {
		if (dbHelper != null && obj != null) {
			Paper _paper = query(obj);
			if (_paper != null) {
				update(obj);
			} else {
				// Eighteen arguments in table column order; values appended with + "" become
				// strings, so every value travels as text.
				List<String> args = new ArrayList<String>();
				args.add(obj.getId() + "");
				args.add(obj.getName());
				args.add(obj.getLogoPath());
				args.add(obj.getImgPath());
				// updateTime is stored as the text that Helpers.dateToString gives, and query and
				// queryAll parse it back with the yyyy-MM-dd pattern, so the two formats must
				// agree.
				args.add(Helpers.dateToString(obj.getUpdateTime()));
				args.add(obj.getVersionId());
				args.add(obj.getVersionName());
				args.add(obj.getOrderId() + "");
				args.add(obj.getPay() + "");
				args.add(obj.getVolumePrice());
				args.add(obj.getMonthPrice());
				args.add(obj.getQuarterPrice());
				args.add(obj.getSemiyearlyPrice());
				args.add(obj.getYearPrice());
				args.add(obj.getIsExistRegion() + "");
				args.add(obj.getPlateNum() + "");
				args.add(obj.getType() + "");
				args.add(obj.getSummary());
				StringBuilder sb = new StringBuilder();
				sb.append("INSERT INTO ");
				sb.append("wendaoPaper");
				sb.append(" (");
				sb.append("id");
				sb.append(",");
				sb.append("name");
				sb.append(",");
				sb.append("logoPath");
				sb.append(",");
				sb.append("imgPath");
				sb.append(",");
				sb.append("updateTime");
				sb.append(",");
				sb.append("versionId");
				sb.append(",");
				sb.append("versionName");
				sb.append(",");
				sb.append("orderId");
				sb.append(",");
				sb.append("pay");
				sb.append(",");
				sb.append("volumePrice");
				sb.append(",");
				sb.append("monthPrice");
				sb.append(",");
				sb.append("quarterPrice");
				sb.append(",");
				sb.append("semiyearlyPrice");
				sb.append(",");
				sb.append("yearPrice");
				sb.append(",");
				sb.append("isExistRegion");
				sb.append(",");
				sb.append("plateNum");
				sb.append(",");
				sb.append("type");
				sb.append(",");
				sb.append("summary");
				sb.append(") VALUES (");
				// Placeholders are id unquoted, then six quoted texts (name to versionName), then
				// orderId and pay unquoted, five quoted prices, isExistRegion, plateNum and type
				// unquoted, and summary quoted: 18 in all, matching args one for one.
				sb.append("#,");
				sb.append("'#','#','#','#','#','#',");
				sb.append("#, #, '#', '#', '#', '#', '#', #, #, #, '#'");
				sb.append(")");
				dbHelper.executeSQL(sb.toString(), args);
			}
		}
	}

	@Override
	public void delete(Paper obj) {
	}

	/**
	 * Rewrites every column except id on the row whose id matches. The paper must not be null. add
	 * reaches this method when query has already found the row.
	 */
	@Override
	public void update(Paper obj) {
		List<String> args = new ArrayList<String>();
		args.add(obj.getName());
		args.add(obj.getLogoPath());
		args.add(obj.getImgPath());
		args.add(Helpers.dateToString(obj.getUpdateTime()));
		args.add(obj.getVersionId());
		args.add(obj.getVersionName());
		args.add(obj.getOrderId() + "");
		args.add(obj.getPay() + "");
		args.add(obj.getVolumePrice());
		args.add(obj.getMonthPrice());
		args.add(obj.getQuarterPrice());
		args.add(obj.getSemiyearlyPrice());
		args.add(obj.getYearPrice());
		args.add(obj.getIsExistRegion() + "");
		args.add(obj.getPlateNum() + "");
		args.add(obj.getType() + "");
		args.add(obj.getSummary());
		// the id fills the placeholder of the WHERE clause, which comes last
		args.add(obj.getId() + "");
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ");
		sb.append("wendaoPaper");
		sb.append(" SET ");
		sb.append("name");
		sb.append("=");
		sb.append("'#',");
		sb.append("logoPath");
		sb.append("=");
		sb.append("'#',");
		sb.append("imgPath");
		sb.append("=");
		sb.append("'#',");
		sb.append("updateTime");
		sb.append("=");
		sb.append("'#',");
		sb.append("versionId");
		sb.append("=");
		sb.append("'#',");
		sb.append("versionName");
		sb.append("=");
		sb.append("'#',");
		sb.append("orderId");
		sb.append("=");
		// orderId, pay, isExistRegion, plateNum and type are written unquoted as numbers; every
		// other value is quoted as text, in the same order as args.
		sb.append("#,");
		sb.append("pay");
		sb.append("=");
		sb.append("#,");
		sb.append("volumePrice");
		sb.append("=");
		sb.append("'#',");
		sb.append("monthPrice");
		sb.append("=");
		sb.append("'#',");
		sb.append("quarterPrice");
		sb.append("=");
		sb.append("'#',");
		sb.append("semiyearlyPrice");
		sb.append("=");
		sb.append("'#',");
		sb.append("yearPrice");
		sb.append("=");
		sb.append("'#',");
		sb.append("isExistRegion");
		sb.append("=");
		sb.append("#,");
		sb.append("plateNum");
		sb.append("=");
		sb.append("#,");
		sb.append("type");
		sb.append("=");
		sb.append("#,");
		sb.append("summary");
		sb.append("=");
		sb.append("'#'");
		sb.append(" WHERE ");
		sb.append("id");
		sb.append("=");
		sb.append("#");
		dbHelper.executeSQL(sb.toString(), args);
	}

	/**
	 * Looks up one row by the paper's id and returns a new Paper. It returns null when there is no
	 * helper, no cursor, no matching row, or any read or parse failure. obj must not be null,
	 * because its id is read before any query runs.
	 */
	@Override
	public Paper query(Paper obj) {
		Paper paper = null;
		if (dbHelper == null) {
			return paper;
		}
		List<String> args = new ArrayList<String>();
		args.add(obj.getId() + "");
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append("id");
		sb.append(",");
		sb.append("name");
		sb.append(",");
		sb.append("logoPath");
		sb.append(",");
		sb.append("imgPath");
		sb.append(",");
		sb.append("updateTime");
		sb.append(",");
		sb.append("versionId");
		sb.append(",");
		sb.append("versionName");
		sb.append(",");
		sb.append("orderId");
		sb.append(",");
		sb.append("pay");
		sb.append(",");
		sb.append("volumePrice");
		sb.append(",");
		sb.append("monthPrice");
		sb.append(",");
		sb.append("quarterPrice");
		sb.append(",");
		sb.append("semiyearlyPrice");
		sb.append(",");
		sb.append("yearPrice");
		sb.append(",");
		sb.append("isExistRegion");
		sb.append(",");
		sb.append("plateNum");
		sb.append(",");
		sb.append("type");
		sb.append(",");
		sb.append("summary");
		sb.append(" FROM ");
		sb.append("wendaoPaper");
		sb.append(" WHERE ");
		sb.append("id");
		sb.append("=");
		sb.append("#");
		Cursor cursor = dbHelper.query(sb.toString(), args);
		if (cursor != null) {
			try {
				// An empty result returns null, and the finally block still closes the cursor.
				if (cursor.getCount() == 0) {
					return paper;
				}
				cursor.moveToFirst();
				paper = new Paper();
				// Only id, name, pay, updateTime, type and imgPath are copied; the other selected
				// columns stay as new Paper() leaves them.
				paper.setId(cursor.getInt(cursor.getColumnIndex("id")));
				paper.setName(cursor.getString(cursor.getColumnIndex("name")));
				paper.setPay(cursor.getInt(cursor.getColumnIndex("pay")));
				// A stored value the yyyy-MM-dd parser cannot read throws, the catch below takes
				// it, and the lookup yields null.
				paper.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd").parse(cursor.getString(cursor.getColumnIndex("updateTime"))));
				paper.setType(cursor.getInt(cursor.getColumnIndex("type")));
				paper.setImgPath(cursor.getString(cursor.getColumnIndex("imgPath")));
			} catch (Exception e) {
				e.printStackTrace();
				// Drops a half-filled object, so callers get either a complete read or null.
				paper = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paper;
	}

	@Override
	public void batch(List<Paper> addObjs, List<Paper> updateObjs, List<Paper> deleteObjs) {
	}

	/**
	 * Removes every row of the paper table in one statement; the table itself stays.
	 */
	@Override
	public void clear() {
		if (dbHelper != null) {
			dbHelper.executeSQL("DELETE FROM " + "wendaoPaper");
		}
	}

	/**
	 * Returns all papers ordered by orderId ascending, or null rather than an empty list when
	 * there is no helper, no cursor or no rows, so callers must check for null.
	 */
	@Override
	public List<Paper> queryAll() {
		List<Paper> papers = null;
		if (dbHelper != null) {
			Cursor cursor = dbHelper.query("SELECT * FROM " + "wendaoPaper" + " ORDER BY "
					+ "orderId" + " ASC");
			if (cursor != null) {
				try {
					if (cursor.getCount() == 0) {
						return papers;
					}
					papers = new ArrayList<Paper>();
					// Walks rows by absolute position from 0 to getCount()-1; with 3 rows it reads
					// positions 0, 1 and 2.
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						Paper paper = new Paper();
						// Fills id, name, pay, versionId, versionName, updateTime, type and
						// imgPath; logoPath, orderId, the prices, isExistRegion, plateNum and
						// summary are not read back.
						paper.setId(cursor.getInt(cursor.getColumnIndex("id")));
						paper.setName(cursor.getString(cursor.getColumnIndex("name")));
						paper.setPay(cursor.getInt(cursor.getColumnIndex("pay")));
						paper.setVersionId(cursor.getString(cursor
								.getColumnIndex("versionId")));
						paper.setVersionName(cursor.getString(cursor
								.getColumnIndex("versionName")));
						paper.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd").parse(cursor.getString(cursor
								.getColumnIndex("updateTime"))));
						paper.setType(cursor.getInt(cursor.getColumnIndex("type")));
						paper.setImgPath(cursor.getString(cursor.getColumnIndex("imgPath")));
						papers.add(paper);
					}
				} catch (Exception e) {
					// the papers read before the failure are still returned
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return papers;
	}

}
