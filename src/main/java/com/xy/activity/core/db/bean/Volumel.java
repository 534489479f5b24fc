/*
 * Describes a paper row keyed by id and paperId, with a name and a publish date kept as text of up
 * to 15 characters. It also holds the SQL text to create, fill, clear, change and read that table;
 * SQL_WENDAO_SUBJECT is the statement that creates this wendaoVolumel table. SQL_INSERT takes id,
 * paperId, name and publishDate in that order. SQL_UPDATE takes name and publishDate, then id and
 * paperId to pick the row.
 */
package com.xy.activity.core.db.bean;

import java.io.Serializable;

/**
 * 试卷 表对象
 * 
 */
public class Volumel implements Serializable {
	
	private static final String TABLE_NAME = "wendaoVolumel";
	private static final String ID = "id";// id
	private static final String PAPER_ID = "paperId";
	private static final String NAME = "name";// name
	private static final String PUBLISH_DATE = "publishDate";

	/** 建表SQL */
	public static final String SQL_WENDAO_SUBJECT = "CREATE TABLE " + TABLE_NAME
			+ "(" + ID + " INTEGER," + PAPER_ID
			+ " INTEGER," + NAME + " VARCHAR(20)," + PUBLISH_DATE
			+ " VARCHAR(15), PRIMARY KEY (" + ID + "," + PAPER_ID
			+ "));";

	/** 增start SQL */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ ID + "," + PAPER_ID + ","
			+ NAME + "," + PUBLISH_DATE + ") VALUES (#,#,'#','#')";

	/** 删start SQL */
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME + "";

	/** 改start SQL */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ NAME + "='#'," + PUBLISH_DATE + "='#' WHERE " + ID + "=# AND "
			+ PAPER_ID + "=#";

	/** 查start SQL */
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY "+ID+" ASC";
	/**
	 * Returns name and publishDate for one key pair, giving at most one row.
	 */
	public static final String SQL_QUERY = "SELECT "+
		NAME+","+PUBLISH_DATE+
		" FROM " + TABLE_NAME + " WHERE " + ID + "=# AND "+PAPER_ID+"=#";
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}


	/**
	 * id alone does not identify a row; only the pair of id and paperId does.
	 */
	private int id;// 表ID
	private int paperId;
	private String name; // 名称
	private String publishDate;//发布日期
	
	
}
