/*
 * Keeps the wendaoTopic table of id, name and logoPath in step with Topic objects through a
 * DBHelper, filling the # markers of each statement from a parameter list in order. add looks the
 * id up with query and inserts when it is absent. Otherwise it updates only when the stored name
 * or logoPath differs, so repeated adds of an unchanged topic write nothing.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;
import android.text.TextUtils;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Topic;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class TopicHandler implements IHandler<Topic>{

	/**
	 * Created eagerly; getInstance always returns this one object.
	 */
	private static TopicHandler instance = new TopicHandler();;
	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	
	private TopicHandler(){
		
	}
	
	public static TopicHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(Topic obj) {
		if(dbHelper==null||obj==null)
			return;
		// query supplies the stored row for comparison; TextUtils.equals counts two nulls as equal
		// and null against text as different.
		Topic topic = query(obj);
		if(topic==null){
			//没有添加不略过
			List<String> params = new ArrayList<String>();
			params.add(""+obj.getId());
			params.add(escapeQuotes(obj.getName()));
			params.add(escapeQuotes(obj.getLogoPath()));
			dbHelper.executeSQL("INSERT INTO wendaoTopic (id,name,logoPath) VALUES (#,'#','#')",params);
		}else{
			//有数据，但数据是否更新依赖于值是否包含不同的数值
			if(!TextUtils.equals(obj.getName(), topic.getName())||!TextUtils.equals(obj.getLogoPath(), topic.getLogoPath()))
				//有不同，数据更新
				update(obj);
		}
	}

	@Override
	public void delete(Topic obj) {
		if(dbHelper==null||obj==null)
			return;
		List<String> params = new ArrayList<String>();
		params.add(""+obj.getId());
		dbHelper.executeSQL("DELETE FROM wendaoTopic WHERE id=#", params);
	}

	/**
	 * Callers must pass a non-null topic; add reaches here only after its own checks.
	 */
	@Override
	public void update(Topic obj) {
		List<String> params = new ArrayList<String>();
		// Both text values sit inside '#' literals, so their quotes are doubled.
		params.add(escapeQuotes(obj.getName()));
		params.add(escapeQuotes(obj.getLogoPath()));
		params.add(""+obj.getId());
		dbHelper.executeSQL("UPDATE wendaoTopic SET name='#',logoPath='#' WHERE id=#",params);
	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void batch(List<Topic> addObjs, List<Topic> updateObjs,
			List<Topic> deleteObjs) {
	}

	@Override
	public Topic query(Topic obj) {
		Topic topic = null;
		if(dbHelper!=null){
			List<String> params = new ArrayList<String>();
			params.add(""+obj.getId());
			// Only name and logoPath are selected and read by position; the id is copied from the
			// argument.
			Cursor cursor = dbHelper.query("SELECT name,logoPath FROM wendaoTopic WHERE id=#", params);
			if(cursor!=null){
				if(cursor.getCount()==0){
					cursor.close();
				}else {
					cursor.moveToFirst();
					topic = new Topic(obj.getId(),cursor.getString(0), cursor.getString(1));
					cursor.close();
				}
			}
		}
		return topic;
	}

	@Override
	public void clear() {
		if(dbHelper!=null){
			dbHelper.executeSQL("DELETE FROM wendaoTopic");
		}
	}

	@Override
	public List<Topic> queryAll() {
		return null;
	}

}
