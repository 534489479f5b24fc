/*
 * Keeps the wendaoArea table, rows of an id and a name, in step with Area objects through one
 * DBHelper that InstanceFactory supplies when the class loads. add calls query to look up the id,
 * inserts when no row comes back, and calls update only when the stored name differs, so adding
 * the same Area twice leaves one row. query and queryAll rebuild Area objects from cursor columns
 * and close each cursor they get back.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Area;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class AreaHandler implements IHandler<Area>{
	
	/**
	 * Built eagerly, so the private constructor runs once when the class loads and fixes dbHelper
	 * for every caller.
	 */
	private static AreaHandler instance = new AreaHandler();
	
	private DBHelper dbHelper;
	
	private AreaHandler(){
		// If the factory yields null, each method below does nothing or returns null.
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	
	public static AreaHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(Area obj) {
		if(dbHelper == null || obj == null) return;
		Area temp = query(obj);
		//不存在记录 新建
		if(temp == null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId()+"");
			params.add(obj.getName());
			
			// Params follow the order of the '#' markers: the id goes in unquoted, then the name
			// inside quotes.
			dbHelper.executeSQL("INSERT INTO wendaoArea (id,name) VALUES (#,'#')", params);
		}else{
			//存在记录且名称不一致 更新
			if(!obj.getName().equals(temp.getName())){
				update(obj);
			}
		}
	}

	@Override
	public void delete(Area obj) {
		if(dbHelper == null || obj == null) return;
		List<String> params = new ArrayList<String>();
		params.add(obj.getId()+"");
		dbHelper.executeSQL("DELETE FROM wendaoArea WHERE id=#", params);
	}

	@Override
	public void update(Area obj) {
		if(dbHelper == null || obj == null) return;
		List<String> params = new ArrayList<String>();
		params.add(obj.getName());
		
		// The id is added after the name because the WHERE marker comes after the SET marker.
		params.add(obj.getId()+"");
		dbHelper.executeSQL("UPDATE wendaoArea SET name='#' WHERE id=#", params);
	}

	@Override
	public Area query(Area obj) {
		Area area = null;
		
		if(dbHelper != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId()+"");
			Cursor c = dbHelper.query("SELECT name FROM wendaoArea WHERE id=#", params);
			if(c != null){
				//没有值得情况
				if(c.getCount() == 0){
					c.close();
				}else{
					c.moveToFirst();
					// Only the name column is selected, so the id is taken from the argument.
					area = new Area(obj.getId(),
							c.getString(0));
					c.close();
				}
			}
		}
		
		return area;
	}

	@Override
	public void batch(List<Area> addObjs, List<Area> updateObjs,
			List<Area> deleteObjs) {
		if(dbHelper == null) return;
		
	}

	@Override
	public void clear() {
		if(dbHelper != null){
			dbHelper.executeSQL("DELETE FROM wendaoArea");
		}
	}

	@Override
	public List<Area> queryAll() {
		// Stays null, not an empty list, when the helper is missing or the table is empty, so
		// callers must check.
		List<Area> areas = null;
		
		if(dbHelper != null){
			Cursor c = dbHelper.query("SELECT * FROM wendaoArea");
			if(c != null){
				//没有值得情况
				if(c.getCount() == 0){
					c.close();
				}else{
					areas = new ArrayList<Area>();
					for(int i=0;i<c.getCount();i++){
						c.moveToPosition(i);
						// Column 0 is read as the id and column 1 as the name, which depends on
						// the column order that SELECT * returns.
						Area area = new Area(c.getInt(0),
								c.getString(1));
						areas.add(area);
					}
					c.close();
				}
			}
		}
		
		return areas;
	}

}
