/*
 * Describes the wendaoBreakpointTransport table, one row per paper and volume pair with a name, a
 * progress value and a length, and carries its SQL as templates in which # marks a value slot and
 * text slots sit in quotes. The bean fields mirror those columns; dateCreation is filled by the
 * database default, not by SQL_INSERT.
 */
package com.xy.activity.core.db.bean;

import java.util.Date;

public class BreakpointTransport {
	public static final String TABLE_NAME = "wendaoBreakpointTransport";

	private static final String PAPER_ID = "paperId";
	
	private static final String VOLUMEL_ID = "volumelId";

	private static final String VOLUMEL_NAME = "volumelName";

	private static final String ACTION = "action";
	
	private static final String LENGTH = "length";

	private static final String DATE_CREATION = "dateCreation";

	/**
	 * The composite key (paperId, volumelId) allows one row per pair, so a second insert of the
	 * same pair fails; SQL_UPDATE changes it in place.
	 */
	public static final String SQL_WENDAO_BREAKPOINT_TRANSPORT = "CREATE TABLE "
			+ TABLE_NAME
			+ " ("
			+ PAPER_ID
			+ " INTEGER, "
			+ VOLUMEL_ID
			+ " INTEGER,"
			+ VOLUMEL_NAME
			+ " VARCHAR(100),"
			+ ACTION
			+ " INTEGER,"
			+ LENGTH
			+ " VARCHAR(100),"
			+ DATE_CREATION
			+ " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY("
			+ PAPER_ID + "," + VOLUMEL_ID + "));";

	/**
	 * Newest rows first, ordered by the creation timestamp.
	 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME
			+ " ORDER BY " + DATE_CREATION + " DESC";

	public static final String SQL_QUERY_COUNT = "SELECT count(*) FROM " + TABLE_NAME;

	public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME
			+ " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	
	/**
	 * Slot order is paperId, volumelId, name, action, length; for example 7, 2, Vol 2, 40, 1024
	 * gives VALUES (7,2,'Vol 2',40,'1024').
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ PAPER_ID + "," + VOLUMEL_ID + "," + VOLUMEL_NAME + ","
			+ ACTION + "," + LENGTH + ") " + "VALUES (#,#,'#',#,'#')";

	/**
	 * Slot order differs from SQL_INSERT: name, action, length, then the key paperId and
	 * volumelId.
	 */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ VOLUMEL_NAME + "='#'," 
			+ ACTION+"=#," 
			+ LENGTH+"='#'" 
			+ " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";

	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME
			+ " WHERE " + PAPER_ID + "=# AND " + VOLUMEL_ID + "=#";
	
	/**
	 * Removes every volume row of one paper.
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

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	/**
	 * Plain fields with only the default constructor; getters return 0 or null until set.
	 */
	private int paperId;

	private int volumelId;

	private String volumelName;

	//下载进度（百分比）
	private int action;
	
	private String length;

	private Date dateCreation;
}
