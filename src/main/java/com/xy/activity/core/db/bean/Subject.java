/*
 * Describes a subject row keyed by the pair of id and paperId, with a name, a logo path and a user
 * level, and holds the SQL text to create, fill, clear, change and read that table. In each
 * template the # marks stand where values go: the two integer columns take bare numbers and the
 * three text columns sit inside quotes. So SQL_INSERT expects id, paperId, name, logoPath and
 * userLevel in that order. SQL_UPDATE expects name, logoPath and userLevel, then id and paperId to
 * pick the row.
 */
package com.xy.activity.core.db.bean;

import java.io.Serializable;

/**
 * 学科 表对象
 * 
 */
public class Subject implements Serializable {
	
	private static final String TABLE_NAME = "wendaoSubject";
	private static final String ID = "id";// id
	private static final String PAPER_ID = "paperId";
	private static final String NAME = "name";// name
	private static final String LOGO_PATH = "logoPath";
	private static final String USER_LEVEL = "userLevel";

	/** 建表SQL */
	public static final String SQL_WENDAO_SUBJECT = "CREATE TABLE " + TABLE_NAME
			+ "(" + ID + " INTEGER," + PAPER_ID
			+ " INTEGER," + NAME + " VARCHAR(20)," + LOGO_PATH
			+ " VARCHAR(255)," + USER_LEVEL
			+ " VARCHAR(15), PRIMARY KEY (" + ID + "," + PAPER_ID
			+ "));";

	/** 增start SQL */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
			+ ID + "," + PAPER_ID + ","
			+ NAME + "," + LOGO_PATH + "," + USER_LEVEL + ") VALUES (#,#,'#','#','#')";

	/** 删start SQL */
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME + "";

	/** 改start SQL */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ NAME + "='#'," + LOGO_PATH + "='#',"+ USER_LEVEL + "='#' WHERE " + ID + "=# AND "
			+ PAPER_ID + "=#";

	/** 查start SQL */
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY "+ID+" ASC";
	/**
	 * Returns only the three text columns and at most one row, because (id, paperId) is the
	 * primary key.
	 */
	public static final String SQL_QUERY = "SELECT "+
		NAME+","+LOGO_PATH+","+USER_LEVEL+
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

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}



	/**
	 * id is only half of the key, so the same id may appear again under a different paperId.
	 */
	private int id;// 表ID
	private int paperId;//科目ID
	private String name; // 科目名
	private String logoPath;//科目logo path
	private String userLevel;//用户级别
	
}
