/*
 * Pairs an in-memory topic entry with the SQL text for its table. An entry holds a checked flag,
 * an image name, a display name, and a Drawable that has no table column. Rows are found, updated
 * and deleted by image name, and SQL_QUERY_BY_ITEMCHECKED selects them by the flag. Each # marks
 * where a value is put in before a statement runs.
 */
package com.xy.activity.component.module.xyyb;

import android.graphics.drawable.Drawable;

public class TopicItem {

    /**
     * Checked flag kept in the INTEGER column itemchecked; 0 by default.
     */
    public int item_checked = 0;
    public String item_img_name;
    public String item_name;
    public Drawable item_img;
    
    private static final String TABLE_NAME = "topicitem";
    //table attr
    private static final String ITEMCHECKED = "itemchecked";
    private static final String ITEMIMGNAME = "itemimgname";
    private static final String ITEMNAME = "itemname";
    
    /**
     * _ID is generated by the table, so SQL_INSERT supplies only the other three columns.
     */
    public static final String SQL_CREATE = "CREATE TABLE "+TABLE_NAME+"(_ID INTEGER PRIMARY KEY AUTOINCREMENT,"+ITEMCHECKED+" INTEGER, "+ITEMIMGNAME+" VARCHAR(20), "+ITEMNAME+" VARCHAR(20))";
    public static final String SQL_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME;
    public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME + " ("
	    + ITEMCHECKED + "," 
	    + ITEMIMGNAME + ","
	    + ITEMNAME
	    + ") VALUES (#,'#','#')";
    public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE " + ITEMIMGNAME + "='#'";
    public static final String SQL_QUERY_ALL = "SELECT * FROM " + TABLE_NAME;
    public static final String SQL_DELETE = "DELETE FROM "+TABLE_NAME+" WHERE " + ITEMIMGNAME + "='#'";
    public static final String SQL_DELETE_ALL = "DELETE FROM "+TABLE_NAME;
    public static final String SQL_UPDATE = "UPDATE "+TABLE_NAME+" SET " + ITEMCHECKED + "='#' WHERE " + ITEMIMGNAME + "='#'";
    public static final String SQL_QUERY_BY_ITEMCHECKED = "SELECT * FROM " + TABLE_NAME + " WHERE " + ITEMCHECKED + "=#";
    
}
