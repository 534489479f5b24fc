/*
 * Stores subscription rows in the wendaoRss table through a DBHelper. Each method builds a
 * parameter list whose entries fill the # markers of its SQL in order, with text values
 * quote-escaped first. Rows are keyed by id, so add checks query first and then either updates or
 * inserts, which keeps one row per id. The read methods turn cursor rows into Rss objects: newest
 * first by _id, only those after a given _id in ascending order, or joined with wendaoPaper to
 * pick up logo and version fields.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;
import android.util.Log;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class RssHandler implements IHandler<Rss> {

	private static RssHandler instance = new RssHandler();
	/**
	 * Obtained from InstanceFactory by the DBHelperImpl class; most methods check it for null and
	 * return early or empty.
	 */
	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	private RssHandler() { 
	}
	/**
	 * Returns the eagerly created instance, building a new one only if the field is null.
	 */
	public static RssHandler getInstance(){
		if(instance!=null){
			return instance;
		} else {
			instance = new RssHandler();
			return instance;
		}
	}
	@Override
	public void add(Rss obj) {
		if (dbHelper == null||obj==null)
			return;
		// Looks the id up first so that a repeated add rewrites name and imgurl instead of
		// inserting a second row with the same id.
		Rss rss = query(obj);
		if(rss!=null){
			//rss已存在
			update(obj);
		} else {
			List<String> params = new ArrayList<String>();	
			params.add(""+obj.getId());
			// Text sits inside '#' quotes in the statement, so its quotes are doubled; the id is
			// numeric and goes in unquoted.
			params.add(escapeQuotes(obj.getName()));
			params.add(escapeQuotes(obj.getImgUrl()));
			dbHelper.executeSQL("INSERT INTO wendaoRss (id,name,imgurl) VALUES (#,'#','#')", params);
		}
	}

	@Override
	public void batch(List<Rss> addObjs, List<Rss> updateObjs, List<Rss> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper == null)
			return;
		dbHelper.executeSQL("DELETE FROM wendaoRss");
	}

	@Override
	public void delete(Rss obj) {
		if (dbHelper == null||obj==null)
			return;
		List<String> params = new ArrayList<String>();
		params.add(""+obj.getId());
		dbHelper.executeSQL("DELETE FROM wendaoRss WHERE id=#", params);
	}

	@Override
	public Rss query(Rss obj) {
		Rss rss = null;
		if (dbHelper != null) {
			List<String> params = new ArrayList<String>();
			params.add(""+obj.getId());
			// obj must be non-null here, because its id is read before anything else.
			Cursor cursor = dbHelper.query("SELECT * FROM wendaoRss WHERE id=#",params);
			if (cursor != null) {

				if (cursor.getCount() == 0) {
					cursor.close();
				} else {
					cursor.moveToFirst();
					// _id comes from the row but id comes from the argument, which the WHERE
					// clause makes equal.
					rss = new Rss(cursor.getInt(cursor.getColumnIndex("_id")),obj.getId(),
							cursor.getString(cursor.getColumnIndex("name")),cursor.getString(cursor.getColumnIndex("imgurl")));
					cursor.close();
				}
			}
		}
		return rss;
	}

	@Override
	public void update(Rss obj) {
		if (dbHelper == null||obj==null)
			return;
		List<String> params = new ArrayList<String>();		
		params.add(escapeQuotes(obj.getName()));
		params.add(escapeQuotes(obj.getImgUrl()));
		params.add(""+obj.getId());
		dbHelper.executeSQL("UPDATE wendaoRss SET name='#',imgurl='#' WHERE id=#", params);
	}

	/**
	 * Doubles each single quote, so O'Neil becomes O''Neil and the value stays one SQL string
	 * literal; null passes through as null.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public List<Rss> queryAllByPaper() { 
		// Only subscriptions with a matching wendaoPaper row come back, and the columns are read
		// by position below, so the order of the select list matters.
		String sql = "select r._id,r.id,r.name,p.logoPath,p.versionId,p.versionName from wendaoRss r,wendaoPaper p where r.id = p.id order by r._id desc";
		Log.i("rss", "sql: "+sql);
		List<Rss> rsses = new ArrayList<Rss>();
		Cursor cursor = dbHelper.query(sql);
		while (cursor!=null&&cursor.moveToNext()) {
			Rss rss = new Rss();
			rss.set_id(cursor.getInt(0));
			rss.setId(cursor.getInt(1));
			rss.setName(cursor.getString(2));
			// The paper's logoPath, versionId and versionName fill the imgUrl and volume fields.
			rss.setImgUrl(cursor.getString(3));
			rss.setVolumelId(cursor.getString(4));
			rss.setVolumelName(cursor.getString(5));
			rsses.add(rss);
		}
		if(cursor!=null)
			cursor.close();
		return rsses;
	}
	
	@Override
	public List<Rss> queryAll() {
		// Stays null when there is no helper, so in that case callers get null rather than an
		// empty list.
		List<Rss> rsses = null;
		if (dbHelper == null)
			return rsses;
		rsses = new ArrayList<Rss>();
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoRss ORDER BY _id DESC");
	
		while (cursor!=null&&cursor.moveToNext()) {
			Rss rss = new Rss();
			rss.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			rss.setId(cursor.getInt(cursor.getColumnIndex("id")));
			rss.setName(cursor.getString(cursor.getColumnIndex("name")));
			rss.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
			rsses.add(rss);
		}
		cursor.close();
		return rsses;
	}

	public List<Rss> queryRssAfter_id(int _id){
		List<Rss> rsses = null;
		if (dbHelper == null)
			return rsses;
		List<String> params = new ArrayList<String>();
		params.add(_id+"");
		rsses = new ArrayList<Rss>();
		// The comparison is strictly greater: for _id 5 the list starts at 6 and runs oldest
		// first, the reverse of queryAll.
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoRss WHERE _id >'#' ORDER BY _id ASC",params);
		Rss rss ;
		while (cursor!=null&&cursor.moveToNext()) {
			rss = new Rss();
			rss.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			rss.setId(cursor.getInt(cursor.getColumnIndex("id")));
			rss.setName(cursor.getString(cursor.getColumnIndex("name")));
			rss.setImgUrl(cursor.getString(cursor.getColumnIndex("imgurl")));
			Log.i("rss","后面存在的： "+rss);
			rsses.add(rss);
		}
		cursor.close();
		return rsses;
	}
	public int getCount() {
		int count = 0;
		if (dbHelper == null)
			return count;
		// count(*) always yields exactly one row, so moveToFirst followed by column 0 gives the
		// total.
		Cursor cursor = dbHelper.query("SELECT count(*) FROM wendaoRss");
		if (cursor != null) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		return count;
	}
}
