/*
 * Defines the SQL text for a two-column settings table and a bean that carries one name and value
 * pair. Both columns are VARCHAR(15), and the # marks in the statements stand where values go.
 */
package com.xy.activity.core.db.bean;

/**
 * 相关配置
 * 
 */
public class Setting {

	private static final String TABLE_NAME = "wendaoSettings";
	/**
	 * name is the primary key, so inserting a second row with a name already present fails.
	 * SQL_INSERT lists no columns, so its two values fill name and then propValue, in the order
	 * the columns are declared.
	 */
	private static final String NAME = "name";// id
	private static final String PROP_VALUE="propValue";
	
	/** 建表SQL */
	public static final String SQL_WENDAO_SETTING = "CREATE TABLE " + TABLE_NAME
			+ " ( " + NAME + " VARCHAR(15) PRIMARY KEY, " + PROP_VALUE + " VARCHAR(15) );";
	/**删表**/
	public static final String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
	/** 增start SQL */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME
			+ " VALUES ('#','#')";

	/** 改start SQL */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ PROP_VALUE + "='#' WHERE "+NAME+"='#'";

	/** 查start SQL */
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME ;
	/** 查start SQL */
	public static final String SQL_QUERY = "SELECT "+PROP_VALUE+" FROM " + TABLE_NAME+" WHERE "+NAME+"='#'";
	

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPropValue() {
		return propValue;
	}
	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}



	private String name; // id
	private String propValue;
}
