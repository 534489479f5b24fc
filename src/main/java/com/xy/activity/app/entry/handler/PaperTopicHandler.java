/*
 * Writes paper-to-topic links into the wendaoPaperTopic table and empties it, through one instance
 * whose DBHelper comes from InstanceFactory at class load. PaperHandler calls add for each topic
 * of a stored paper.
 */
package com.xy.activity.app.entry.handler;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.PaperTopic;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题-个刊处理器
 * 
 */
public class PaperTopicHandler implements IHandler<PaperTopic> {
	/**
	 * 数据库操作类
	 */
	private DBHelper dbHelper = null;

	/**
	 * This is the only instance. Without a DBHelper from the factory, add and clear do nothing.
	 */
	private static PaperTopicHandler instance = new PaperTopicHandler();

	/**
	 * 专题-个刊处理器
	 */
	private PaperTopicHandler() {
		this.dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
	}
	
	public static PaperTopicHandler getInstance(){
		return instance;
	}

	@Override
	public void add(PaperTopic obj) {
		if (dbHelper == null || obj == null) {
			return;
		}
		// paperId fills the first marker and topicId the second. No check for an existing pair
		// comes before the insert.
		List<String> arrayList = new ArrayList<String>();
		arrayList.add(obj.getPaperId() + "");
		arrayList.add(obj.getTopicId() + "");
		dbHelper.executeSQL(
				"INSERT INTO wendaoPaperTopic (paperId,topicId) VALUES (#,#)",
				arrayList);
	}

	@Override
	public void delete(PaperTopic obj) {

	}

	@Override
	public void update(PaperTopic obj) {

	}

	@Override
	public PaperTopic query(PaperTopic obj) {
		return null;
	}

	@Override
	public List<PaperTopic> queryAll() {
		return null;
	}

	@Override
	public void batch(List<PaperTopic> addObjs, List<PaperTopic> updateObjs,
			List<PaperTopic> deleteObjs) {

	}

	@Override
	public void clear() {
		if (dbHelper == null) {
			return;
		}
		dbHelper.executeSQL("DELETE FROM wendaoPaperTopic");
	}
}
