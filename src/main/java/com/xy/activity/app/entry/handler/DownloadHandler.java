/*
 * Tracks download records in wendaoDownload, keyed by the pair of paperId and volumelId, not by
 * one id. add inserts when query finds no row for the pair; otherwise update overwrites the name,
 * status and action. The read methods build Download objects from column positions and parse
 * column 5 as a date with Helpers.stringToDate. queryDownloadedPaper reads wendaoPaper for papers
 * that have at least one download row.
 */
package com.xy.activity.app.entry.handler;

import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DownloadHandler implements IHandler<Download>{

	private static DownloadHandler instance = new DownloadHandler();
	
	private DBHelper dbHelper;
	
	private DownloadHandler(){
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	
	public static DownloadHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(Download obj) {
		if(dbHelper == null || obj == null) return;
		
		Download temp = query(obj);
		//不存在记录
		if(temp == null){
			List<String> params = new ArrayList<String>();
			
			// Params follow the marker order: paperId, volumelId, the quoted name, status and
			// action.
			params.add(obj.getPaperId()+"");
			params.add(obj.getVolumelId()+"");
			params.add(obj.getVolumelName());
			params.add(obj.getStatus()+"");
			params.add(obj.getAction()+"");
			
			dbHelper.executeSQL("INSERT INTO wendaoDownload (paperId,volumelId,volumelName,status,action) VALUES (#,#,'#',#,#)", params);
		}else{
			//存在记录 进行更新
			update(obj);
		}
	}

	@Override
	public void delete(Download obj) {
		if(dbHelper == null || obj == null) return;
		List<String> params = new ArrayList<String>();
		params.add(obj.getPaperId()+"");
		params.add(obj.getVolumelId()+"");
		
		dbHelper.executeSQL("DELETE FROM wendaoDownload WHERE paperId=# AND volumelId=#", params);
	}
	/**
	 * Removes every download row of the paper whatever the volume, while delete needs both keys.
	 */
	public void deleteVolumels(Download obj) {
		if(dbHelper == null || obj == null) return;
		List<String> params = new ArrayList<String>();
		params.add(obj.getPaperId()+"");
		
		dbHelper.executeSQL("DELETE FROM wendaoDownload WHERE paperId=#", params);
	}

	@Override
	public void update(Download obj) {
		if(dbHelper == null || obj == null) return;
		List<String> params = new ArrayList<String>();
		params.add(obj.getVolumelName());
		Logger.debug("update volumel name:"+obj.getVolumelName());
		params.add(obj.getStatus()+"");
		params.add(obj.getAction()+"");
		// The two key values come last, after the three SET values.
		params.add(obj.getPaperId()+"");
		params.add(obj.getVolumelId()+"");
		
		Logger.debug("update status:"+obj.getStatus());
		dbHelper.executeSQL("UPDATE wendaoDownload SET volumelName='#',status=#,action=# WHERE paperId=# AND volumelId=#", params);
	}

	@Override
	public Download query(Download obj) {
		Download temp = null;
		if(dbHelper != null && obj != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getPaperId()+"");
			params.add(obj.getVolumelId()+"");
			Cursor c = dbHelper.query("SELECT * FROM wendaoDownload WHERE paperId=# AND volumelId=#", params);
			// Only exactly one matching row gives a Download; zero rows, or more than one, return
			// null.
			if(c != null && c.getCount() == 1){
				c.moveToFirst();
				temp = null;
				// If the date in column 5 fails to parse, the stack trace is printed and null is
				// returned as if no row existed.
				try {
					temp = new Download(
							c.getInt(0), 
							c.getInt(1), 
							c.getString(2),
							c.getInt(3), 
							c.getInt(4), 
							Helpers.stringToDate(c.getString(5)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.close();
			}else{
				c.close();
			}
		}
		return temp;
	}

	@Override
	public void batch(List<Download> addObjs, List<Download> updateObjs,
			List<Download> deleteObjs) {
		
	}
	

	@Override
	public void clear() {

	}

	@Override
	public List<Download> queryAll() {
		List<Download> ret = null;
		if(dbHelper != null){
			// Newest rows come first by dateCreation, and a row whose date fails to parse is
			// skipped, so the list can be shorter than the cursor count.
			Cursor c = dbHelper.query("SELECT * FROM wendaoDownload ORDER BY dateCreation DESC");
			//没有值得情况
			if(c.getCount() == 0){
				c.close();
			}else{
				ret = new ArrayList<Download>();
				for(int i=0;i<c.getCount();i++){
					c.moveToPosition(i);
					try {
						ret.add(new Download(
								c.getInt(0), 
								c.getInt(1), 
								c.getString(2),
								c.getInt(3), 
								c.getInt(4), 
								Helpers.stringToDate(c.getString(5))));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				c.close();
			}
		}
		return ret;
	}
	
	public List<Paper> queryDownloadedPaper() {
		
		// The subquery picks the ids of papers that have download rows, and only the four listed
		// columns of each paper are read.
		String sql = "SELECT p.id,p.name,p.logoPath,p.imgPath FROM wendaoPaper p WHERE p.id in (SELECT DISTINCT d.paperId FROM wendaoDownload d ORDER BY d.dateCreation DESC)";
		Cursor c = dbHelper.query(sql);
		List<Paper> downpapers = new ArrayList<Paper>();
		for(int i=0;i<c.getCount();i++){
			c.moveToPosition(i);
			// Only id, name, logoPath and imgPath are set, and the other Paper fields keep their
			// defaults.
			Paper downPaper = new Paper();
			downPaper.setId(c.getInt(0));
			downPaper.setName(c.getString(1));
			downPaper.setLogoPath(c.getString(2));
			downPaper.setImgPath(c.getString(3));
			downpapers.add(downPaper);
		}
		c.close();
		return downpapers;
	
			
	}
	
	/**
	 * Volumes are sorted by name in descending order, and the paper id is put straight into the
	 * SQL text.
	 */
	public List<Download> queryDownloadVolumels(Paper paper) {
		int paperId=paper.getId();
		String sql = "SELECT * FROM wendaoDownload WHERE paperId="+paperId+" ORDER BY volumelName DESC";
		List<Download> downvolumes = new ArrayList<Download>();
		if(dbHelper != null){
			Cursor c = dbHelper.query(sql);
			for(int i=0;i<c.getCount();i++){
				c.moveToPosition(i);
				// The date column is not read here, so these Download objects carry no date.
				Download downvolume = new Download();
				downvolume.setPaperId(c.getInt(0));
				downvolume.setVolumelId(c.getInt(1));
				downvolume.setVolumelName(c.getString(2));
				downvolume.setStatus(c.getInt(3));
				downvolume.setAction(c.getInt(4));
				downvolumes.add(downvolume);
			}
			c.close();
		}else{
			// Null means no helper, while an empty list means the paper has no download rows.
			return null;
		}
		return downvolumes;
	
			
	}
}
