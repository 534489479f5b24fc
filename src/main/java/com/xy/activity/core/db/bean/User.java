/*
 * Holds the SQL text for a user table keyed by username, with a password, an integer status and a
 * text time column, plus a bean that carries username, password and status. The statements select
 * or delete rows either by status or by username. The time column is written on insert and by
 * SQL_UPDATE_TIME, and SQL_QUERY_BY_TIME sorts on it.
 */
package com.xy.activity.core.db.bean;

/**
 * 用户信息
 * 
 */
public class User {

	private static final String TABLE_NAME = "wendaoUser";
	private static final String USERNAME = "username";// id
	private static final String PASSWORD = "passowrd";
	private static final String STATUS = "status";
	private static final String DATAOPERTIME="dataopertime";

	/** 建表SQL */
	public static final String SQL_WENDAO_USER = "CREATE TABLE " + TABLE_NAME
			+ " ( " + USERNAME + " VARCHAR(100) PRIMARY KEY, " + PASSWORD
			+ " VARCHAR(255)," + STATUS + " INTEGER ,"
			+ DATAOPERTIME + " VARCHAR(20))";
	/** 删表 **/
	public static final String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	/** 增start SQL */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME
			+ " (" + USERNAME + "," + PASSWORD + "," + STATUS + ","+ DATAOPERTIME +")VALUES('#','#',#,'#')";

	/** 删start SQL */
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME
			+ " WHERE " + STATUS + "='#'";

	/**
	 * Removes at most one row, since username is the primary key. SQL_DELETE_ALL above removes
	 * every row with the given status. SQL_UPDATE below rewrites username and password on every
	 * row whose status matches, not just on one user.
	 */
	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME
			+ " WHERE " + USERNAME + "='#'";
	
	/** 改start SQL */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ USERNAME + "='#' ," + PASSWORD + "='#'"+ " WHERE " + STATUS + "=#";
	/**
	 * 更新最新时间
	 */
	public static final String SQL_UPDATE_TIME = "UPDATE " + TABLE_NAME + " SET "
			+ DATAOPERTIME+"='#'"+ " WHERE " + USERNAME + "= '#'";

	/** 查start SQL */
	public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME
			+ " WHERE " + STATUS + "=#";
	public static final String SQL_QUERY_USER = "SELECT * FROM " + TABLE_NAME
			+ " WHERE " + USERNAME + "='#'";
	
	/**
	 * dataopertime is a VARCHAR, so DESC sorts by text. Newest-first holds only when stored times
	 * are fixed-width with the largest unit first.
	 */
	public static final String SQL_QUERY_BY_TIME = "SELECT * FROM " + TABLE_NAME
			+ " WHERE " + STATUS + "= '#'  ORDER BY "+ DATAOPERTIME +" DESC";

	public String getUsername() {
		return username;
	}

	/**
	 * Sets the three bean fields as given. The time column has no field here and is supplied only
	 * through the SQL templates.
	 */
	public User(String username, String password, int status) {
		this.username = username;
		this.password = password;
		this.status = status;
	}

	public User() {
		super();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	private String username; // id
	private String password;
	private int status;
	@Override
	public String toString() {
		return "User [password=" + password + ", status=" + status
				+ ", username=" + username + "]";
	}

	


}
