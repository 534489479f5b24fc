/*
 * Maps an id and name to the wendaoCategory table and holds its SQL as templates where # marks a
 * value slot and the name slot is quoted.
 */
package com.xy.activity.core.db.bean;

public class Category {
	public Category() {
	};

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	private int id;

	private String name;

	private static final String TABLE_NAME = "wendaoCategory";
	private static final String ID = "id";
	private static final String NAME = "name";
	/**
	 * No IF NOT EXISTS, so creating over an existing table fails; SQL_DROP runs without error
	 * either way.
	 */
	public static final String SQL_WENDAO_CATEGORY = "CREATE TABLE "
			+ TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY, " + NAME
			+ " VARCHAR(50) );";
	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	public static final String SQL_QUERY = "SELECT " + NAME + " FROM "
			+ TABLE_NAME + " WHERE " + ID + "=#";
	public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME;
	/**
	 * Writes the literal id, which matches ID; filling 4 and News gives VALUES (4,'News').
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME
			+ " (id," + NAME + ") " + "VALUES (#,'#')";
	public static final String SQL_DELETE = "DELETE FROM " + TABLE_NAME
			+ " WHERE " + ID + "=#";
	public static final String SQL_DELETE_ALL = "DELETE FROM " + TABLE_NAME;
	/**
	 * Slots: name first, then id.
	 */
	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME + " SET "
			+ NAME + "='#' WHERE " + ID + "=#";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
