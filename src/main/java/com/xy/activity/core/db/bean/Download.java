/*
 * Describes the wendaoDownload table, one row per paper and volume pair holding a name, a status
 * and a progress value, and carries its SQL as templates where # marks a value slot and text slots
 * sit in quotes. Instances come from the full constructor or the no-arg one plus setters;
 * dateCreation has a database default and is not part of SQL_INSERT.
 */
package com.xy.activity.core.db.bean;

import java.util.Date;

public class Download {
	public static final String TABLE_NAME = "wendaoDownload";

	private static final String PAPER_ID = "paperId";
	
	private static final String VOLUMEL_ID = "volumelId";

	private static final String VOLUMEL_NAME = "volumelName";

	private static final String STATUS = "status";

	private static final String ACTION = "action";
	
	private static final String DATE_CREATION = "dateCreation";

	/**
	 * The composite key (paperId, volumelId) keeps one row per pair; inserting an existing pair
	 * fails, so changes to it go through SQL_UPDATE.
	 */
	public static final String SQL_WENDAO_DOWNLOAD = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ PAPER_ID
			+ " INTEGER, "
			+ VOLUMEL_ID
			+ " INTEGER,"
			+ VOLUMEL_NAME
			+ " VARCHAR(100),"
			+ STATUS
			+ " INTEGER,"
			+ ACTION
			+ " INTEGER,"
			+ DATE_CREATION
			+ " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY("
			+ PAPER_ID + "," + VOLUMEL_ID + "));";

	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME
			+ " ORDER BY " + DATE_CREATION + " DESC";

	/**
	 * Returns one row whose single column is the row count.
	 */
	public static final String SQL_QUERY_COUNT = "SELECT count(*) FROM " + TABLE_NAME;

	public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME
			+ " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	
	/**
	 * Slot order is paperId, volumelId, name, status, action; for example 7, 2, Vol 2, 1, 0 gives
	 * VALUES (7,2,'Vol 2',1,0).
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ PAPER_ID + "," + VOLUMEL_ID + "," + VOLUMEL_NAME + ","
			+ STATUS + "," + ACTION + ") " + "VALUES (#,#,'#',#,#)";

	/**
	 * Slot order is name, status, action, then the key paperId and volumelId.
	 */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ VOLUMEL_NAME + "='#'," 
			+ STATUS + "=#," 
			+ ACTION + "=#" 
			+ " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";

	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME
			+ " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	
	/**
	 * Deletes all volume rows of one paper in one statement.
	 */
	public static final String SQL_DELETE_VOLUMELS = "DELETE FROM " + TABLE_NAME
			+ " WHERE " + PAPER_ID + "=#";

	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;

	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	/**
	 * Stores dateCreation as given; SQL_INSERT has no slot for it, so the database supplies its
	 * own timestamp on insert.
	 */
	public Download(int paperId, int volumelId, String volumelName,
			int status, int action, Date dateCreation) {
		super();
		this.paperId = paperId;
		this.volumelId = volumelId;
		this.volumelName = volumelName;
		this.status = status;
		this.action = action;
		this.dateCreation = dateCreation;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getVolumelId() {
		return volumelId;
	}

	public void setVolumelId(int volumelId) {
		this.volumelId = volumelId;
	}

	public String getVolumelName() {
		return volumelName;
	}

	public void setVolumelName(String volumelName) {
		this.volumelName = volumelName;
	}

	public Download() {
	}

	private int paperId;

	private int volumelId;

	private String volumelName;

	//下载状态（排队、已下载、下载中）
	private int status;
	
	//下载进度（百分比）
	private int action;

	private Date dateCreation;

}
