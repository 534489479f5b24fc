/*
 * Stores favourite articles in wendaofavourite, keyed by a string id that every statement quotes.
 * A separate integer _id column is used for ordering and for reading on from a given row. add
 * inserts a row with a creation date from Helpers when query finds no row for the id; otherwise
 * update rewrites every field except that date. The read methods look up columns by name, not
 * position, and build Favourite objects with both _id and id.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;
import android.util.Log;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Favourite;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class FavouriteHandler implements IHandler<Favourite>{
	/**
	 * Tag for the Log.i calls in the list queries.
	 */
	private static final String TAG = "favourite";
	
	private static FavouriteHandler instance = new FavouriteHandler();
	
	private DBHelper dbHelper;
	
	private FavouriteHandler(){
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	
	/**
	 * The field is set when the class loads, so the first branch returns it.
	 */
	public static FavouriteHandler getInstance(){
		if(instance != null){
			return instance;
		}
		instance = new FavouriteHandler();
		return instance;
	}
	/**
	 * 添加一条收藏info
	 * @param obj favourite
	 */
	@Override
	public void add(Favourite obj) {
		if(dbHelper == null || obj == null) return;
		
		Favourite temp = query(obj);
		//不存在记录
		if(temp == null){
			List<String> params = new ArrayList<String>();
			// Nine params match the nine quoted markers in column order, ending with plateid.
			params.add(obj.getId());
			params.add(obj.getTitle());
			params.add(obj.getPaperName());
			params.add(obj.getFavouritePath());
			params.add(obj.getOriginPath());
			params.add(obj.getInternetpath());
			params.add(obj.getSummary());
			// datecreation comes from Helpers, not from the object, and update never changes it.
			params.add(Helpers.getAccurateFixFormatDate());
			params.add(obj.getPlateId());
			
			dbHelper.executeSQL("INSERT INTO wendaofavourite (id,title,papername,favouritepath,originpath,internetpath,summary,datecreation,plateid) VALUES ('#','#','#','#','#','#','#','#','#')", params);
		}else{
			//存在记录 进行更新
			update(obj);
		}
	}

	@Override
	public void batch(List<Favourite> addObjs, List<Favourite> updateObjs,
			List<Favourite> deleteObjs) {
		
	}

	/**
	 * 清空所有数据
	 */
	@Override
	public void clear() {
		if(dbHelper != null){
			dbHelper.executeSQL("DELETE FROM wendaofavourite");
		}		
	}

	/**
	 * 删除单条数据(by id)
	 */
	@Override
	public void delete(Favourite obj) {
		if(dbHelper == null || obj == null) return;
		
		query(obj);
		List<String> params = new ArrayList<String>();
		params.add(obj.getId()+"");
		
		// deleteById runs the same delete from a bare id string.
		dbHelper.executeSQL("DELETE FROM wendaofavourite WHERE id='#'", params);
	}
	
	/**
	 * 删除单条数据(by id)
	 */
	public void deleteById(String id) {
		if(dbHelper == null || id == null) return;
		List<String> params = new ArrayList<String>();
		params.add(id);
		dbHelper.executeSQL("DELETE FROM wendaofavourite WHERE id='#'", params);
	}
	

	/**
	 * 查询单条数据(by id)
	 */
	@Override
	public Favourite query(Favourite obj) {
		Favourite temp = null;
		if(dbHelper != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId()+"");
			Cursor c = dbHelper.query("SELECT * FROM wendaofavourite WHERE id='#'", params);
			
			if(c != null){
				//没有值得情况
				if(c.getCount() == 0){
					c.close();
				}else{
					c.moveToFirst();
					// _id is read from the row, while id comes from the argument that was used in
					// the WHERE.
					temp=new Favourite(
							c.getInt(c.getColumnIndex("_id")),
							obj.getId(),
							c.getString(c.getColumnIndex("title")),
							c.getString(c.getColumnIndex("papername")),
							c.getString(c.getColumnIndex("favouritepath")),
							c.getString(c.getColumnIndex("originpath")),
							c.getString(c.getColumnIndex("internetpath")),
							c.getString(c.getColumnIndex("summary")),
							c.getString(c.getColumnIndex("datecreation")),
							c.getString(c.getColumnIndex("plateid"))
					);
					c.close();
				}
			}
		}
		
		return temp;
		
	}

	/**
	 * 更新单条数据
	 */
	@Override
	public void update(Favourite obj) {
		if(dbHelper == null || obj == null) return;
		List<String> params = new ArrayList<String>();
		params.add(obj.getTitle());
		params.add(obj.getPaperName());
		params.add(obj.getFavouritePath());
		params.add(obj.getOriginPath());
		params.add(obj.getInternetpath());
		params.add(obj.getSummary());
		params.add(obj.getPlateId());
		params.add(obj.getId()+"");
		// datecreation is not in the SET list, so it keeps the value written at insert; the id
		// comes last for the WHERE.
		dbHelper.executeSQL("UPDATE wendaofavourite SET title='#',papername='#',favouritepath='#',originpath='#',internetpath='#',summary='#',plateid='#' WHERE id='#'", params);
	}
	

	@Override
	public List<Favourite> queryAll() {
		List<Favourite> list = null;
		// Null when there is no helper; otherwise a list, which is empty when no row matches.
		if(dbHelper == null)
			return list;
			list = new ArrayList<Favourite>();
		// Rows come newest _id first; moveToNext starts before the first row, so the loop visits
		// each one.
		Cursor c = dbHelper.query("SELECT * FROM wendaofavourite ORDER BY _id DESC");
		while(c != null &&c.moveToNext()){
			Favourite temp = new Favourite(
					c.getInt(c.getColumnIndex("_id")),
					c.getString(c.getColumnIndex("id")),
					c.getString(c.getColumnIndex("title")),
					c.getString(c.getColumnIndex("papername")),
					c.getString(c.getColumnIndex("favouritepath")),
					c.getString(c.getColumnIndex("originpath")),
					c.getString(c.getColumnIndex("internetpath")),
					c.getString(c.getColumnIndex("summary")),
					c.getString(c.getColumnIndex("datecreation")),
					c.getString(c.getColumnIndex("plateid"))
					);
			Log.i(TAG, "存在的： "+temp);
			list.add(temp);
		}
		c.close();
		// getCount runs a second query only for this log line.
		Log.i(TAG, "条数： "+getCount());

		return list;
	}
	/**
	 * Returns rows whose _id is greater than the argument, in ascending order; given 10, rows 11,
	 * 12 and onward come back in that order.
	 */
	public List<Favourite> queryFavouriteAfter_id(int _id) {
		List<Favourite> list = null;
		if(dbHelper == null)
			return list;
		List<String> params = new ArrayList<String>();
		params.add(_id+"");
			list = new ArrayList<Favourite>();
		Cursor c = dbHelper.query("SELECT * FROM wendaofavourite WHERE _id >'#' ORDER BY _id ASC", params);
		while(c != null && c.moveToNext()){
			Favourite temp = new Favourite(
					c.getInt(c.getColumnIndex("_id")),
					c.getString(c.getColumnIndex("id")),
					c.getString(c.getColumnIndex("title")),
					c.getString(c.getColumnIndex("papername")),
					c.getString(c.getColumnIndex("favouritepath")),
					c.getString(c.getColumnIndex("originpath")),
					c.getString(c.getColumnIndex("internetpath")),
					c.getString(c.getColumnIndex("summary")),
					c.getString(c.getColumnIndex("datecreation")),
					c.getString(c.getColumnIndex("plateid"))
					);
			Log.i(TAG, "后面存在的： "+temp);
			list.add(temp);
		}
		c.close();
		return list;
	}
	
	/**
	 * count(*) returns one row, so column 0 of the first row is the total; the result is 0 when
	 * there is no helper.
	 */
	public int getCount(){
		int count = 0;
		if(dbHelper == null)
			return count;
		String sql = "SELECT count(*) FROM wendaofavourite";
		Cursor c = dbHelper.query(sql);
		if(c != null){
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}
		return count;
	}

}
