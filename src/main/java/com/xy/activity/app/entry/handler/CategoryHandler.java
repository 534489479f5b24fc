/*
 * Handles the wendaoCategory table of ids and names, with the same logic as the area table. One
 * eagerly built instance holds the DBHelper from InstanceFactory. add looks the id up through
 * query, then either inserts a new row or rewrites the name if it changed. The read methods turn
 * cursor rows into Category objects before they close the cursor.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Category;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoryHandler implements IHandler<Category>{
	
	private static CategoryHandler instance = new CategoryHandler();
	
	private DBHelper dbHelper;
	
	private CategoryHandler(){
		// With a null helper, add, delete, query, clear and queryAll do nothing or return null.
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	
	/**
	 * 获取Handler实例
	 * @return
	 */
	public static CategoryHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(Category obj) {
		if(dbHelper == null || obj == null) return;
		Category temp = query(obj);
		//不存在记录 新建
		if(temp == null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId()+"");
			params.add(obj.getName());
			// Params are listed in the order of the '#' markers: the unquoted id, then the quoted
			// name.
			dbHelper.executeSQL("INSERT INTO wendaoCategory (id,name) VALUES (#,'#')", params);
		}else{
			//存在记录且名称不一致 更新
			if(!obj.getName().equals(temp.getName())){
				update(obj);
			}
		}
	}

	@Override
	public void delete(Category obj) {
		if(dbHelper == null || obj == null) return;
				List<String> params = new ArrayList<String>();
		params.add(obj.getId()+"");
		// The row is matched by id alone, and the name in obj is ignored.
		dbHelper.executeSQL("DELETE FROM wendaoCategory WHERE id=#", params);
	}

	@Override
	public void update(Category obj) {
		List<String> params = new ArrayList<String>();
		params.add(obj.getName());
		
		// The id comes last because its marker is in the WHERE clause after SET.
		params.add(obj.getId()+"");
		dbHelper.executeSQL("UPDATE wendaoCategory SET name='#' WHERE id=#", params);
	}
	

	@Override
	public Category query(Category obj) {
		Category category = null;
		if(dbHelper != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId()+"");
			Cursor c = dbHelper.query("SELECT name FROM wendaoCategory WHERE id=#", params);
			if(c != null){
				//没有值得情况
				if(c.getCount() == 0){
					c.close();
				}else{
					c.moveToFirst();
					category = new Category(obj.getId(),
							c.getString(0));
					c.close();
				}
			}
		}
		
		return category;
	}

	@Override
	public void batch(List<Category> addObjs, List<Category> updateObjs,
			List<Category> deleteObjs) {
		
	}
	
	@Override
	public void clear() {
		if(dbHelper != null){
			dbHelper.executeSQL("DELETE FROM wendaoCategory");
		}
	}

	@Override
	public List<Category> queryAll() {
		// Returned as null, not as an empty list, when there is no helper or no row.
		List<Category> categories = null;
		
		if(dbHelper != null){
			Cursor c = dbHelper.query("SELECT * FROM wendaoCategory");
			if(c != null){
				//没有值得情况
				if(c.getCount() == 0){
					c.close();
				}else{
					categories = new ArrayList<Category>();
					for(int i=0;i<c.getCount();i++){
						c.moveToPosition(i);
						// Reads the id from column 0 and the name from column 1 of SELECT *.
						Category area = new Category(c.getInt(0),
								c.getString(1));
						categories.add(area);
					}
					c.close();
				}
			}
		}
		
		return categories;
	}

}
