/*
 * Owns the app's SQLite database. It creates every table on first open, rebuilds a few of them
 * when the schema version rises, and runs raw SQL for the rest of the app. Callers pass SQL text,
 * optionally with a list of string arguments, and placeholders turns the # markers in that text
 * into ? bind parameters before execution. The single-statement methods serialize on one lock
 * object and store the opened handle in a shared field. batchExecSQL runs a list of statements in
 * one transaction. Failures in the single-statement methods are printed and swallowed rather than
 * thrown.
 */
package com.xy.activity.core.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.util.List;

public class DBHelperImpl extends SQLiteOpenHelper implements DBHelper {

	private final static String DB_NAME = "wendao.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * database file; fresh installs go through onCreate only.
	 */
	private static final int VERSION = 10;
	/**
	 * Reassigned on every call from getWritableDatabase or getReadableDatabase, so it only holds
	 * the most recently returned handle.
	 */
	private SQLiteDatabase database;
	/**
	 * The single-statement methods synchronize on this object, so their database access runs one
	 * call at a time; batchExecSQL does not take it.
	 */
	private Integer lock = 0;

	public DBHelperImpl(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet, inside the helper's transaction; later
	 * schema changes reach existing installs only through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("create wendao db");
		// create LOG
		db.execSQL("CREATE TABLE wendaoLog ( id INTEGER PRIMARY KEY, type VARCHAR(15), info TEXT, dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		// create setting
		db.execSQL("CREATE TABLE wendaoSettings ( name VARCHAR(15) PRIMARY KEY, propValue VARCHAR(15) );");
		// areas
		db.execSQL("CREATE TABLE wendaoArea(id INTEGER PRIMARY KEY,name VARCHAR(50));");
		// paper category
		db.execSQL("CREATE TABLE wendaoCategory (id INTEGER PRIMARY KEY, name VARCHAR(50) );");
		// paperTopic
		db.execSQL("CREATE TABLE wendaoTopic(id INTEGER PRIMARY KEY,name VARCHAR(50),logoPath VARCHAR(255));");
		// paperinfo
		db.execSQL("CREATE TABLE wendaoPaper(id INTEGER PRIMARY KEY,name VARCHAR(20),logoPath VARCHAR(255),imgPath VARCHAR(255),updateTime TIMESTAMP,versionId VERCHAR(20),versionName VARCHAR(20),orderId INTEGER,pay INTEGER,volumePrice VARCHAR(10),monthPrice VARCHAR(10),quarterPrice VARCHAR(10),semiyearlyPrice VARCHAR(10),yearPrice VARCHAR(10),isExistRegion INTEGER,plateNum INTEGER,type INTEGER,summary TEXT);");
		// paper's area
		db.execSQL("CREATE TABLE wendaoPaperArea (paperId INTEGER, areaId INTEGER, PRIMARY KEY (paperId,areaId));");
		// paper's category
		db.execSQL("CREATE TABLE wendaoPaperCategory (paperId INTEGER, categoryId INTEGER, PRIMARY KEY (paperId,categoryId));");
		// paper's topic
		db.execSQL("CREATE TABLE wendaoPaperTopic (paperId INTEGER, topicId INTEGER, PRIMARY KEY (paperId,topicId));");
		// rss subscriptions
		db.execSQL("CREATE TABLE wendaoRss (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER, name varchar(50),imgurl varchar(255),dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");

		// favourites
		db.execSQL("CREATE TABLE wendaofavourite (_id INTEGER PRIMARY KEY AUTOINCREMENT,id varchar(100), title varchar(100),papername varchar(50),favouritepath varchar(250),originpath varchar(250),internetpath varchar(250),summary varchar(250),datecreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP,plateid varchar(50));");

		// push update the paper
		db.execSQL("CREATE TABLE wendaoPushUpdatePaper(id INTEGER,name VARCHAR(20),date VARCHAR(20),volumelIds VARCHAR(255),volumelNames VARCHAR(255),volumelDatas VARCHAR(255));");
		// push message
		db.execSQL("CREATE TABLE wendaoPushMessage(msgId INTEGER,associateId INTEGER,text VARCHAR(100),associateVolumelId INTEGER,associatePlateId INTEGER);");

		// action
		db.execSQL("create table action(_id integer primary key,actionid varchar(30),productid varchar(30),product varchar(50),plateid varchar(30),plate varchar(50),articleid varchar(50),article varchar(50),regionid varchar(30),region varchar(50),shareid varchar(30),time varchar(30),volumeid varchar(30),volume varchar(50),rmindex varchar(10),pushid varchar(50),push varchar(60),retentiontime varchar(100),operationTimes varchar(10),specialtopicname varchar(10),newsflashid varchar(10),notificationstate varchar(2),advertisementid varchar(20),newsflash varchar(20),position varchar(20))");

		// 用户表
		db.execSQL("CREATE TABLE wendaoUser ( username VARCHAR(100) PRIMARY KEY, passowrd VARCHAR(255),status INTEGER ,dataopertime VARCHAR(20))");

		// download
		db.execSQL("CREATE TABLE wendaoDownload (paperId INTEGER, volumelId INTEGER,volumelName VARCHAR(100),status INTEGER,action INTEGER,dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(paperId,volumelId));");

		// 断点传输
		db.execSQL("CREATE TABLE wendaoBreakpointTransport (paperId INTEGER, volumelId INTEGER,volumelName VARCHAR(100),action INTEGER,length VARCHAR(100),dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(paperId,volumelId));");

	}

	// clear database
	private void cleanDB(SQLiteDatabase db) {
		// IF EXISTS lets each drop succeed even when that table was never created.
		Logger.debug("clean wendao db.");
		db.execSQL("DROP TABLE IF EXISTS wendaoLog");
		db.execSQL("DROP TABLE IF EXISTS wendaoSettings");
		db.execSQL("DROP TABLE IF EXISTS wendaoArea");
		db.execSQL("DROP TABLE IF EXISTS wendaoCategory");
		db.execSQL("DROP TABLE IF EXISTS wendaoTopic");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaper");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperArea");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperCategory");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperTopic");
		db.execSQL("DROP TABLE IF EXISTS wendaoRss");
		db.execSQL("DROP TABLE IF EXISTS wendaofavourite");

		db.execSQL("DROP TABLE IF EXISTS wendaoPushUpdatePaper");
		db.execSQL("DROP TABLE IF EXISTS wendaoPushMessage");

		db.execSQL("DROP TABLE IF EXISTS action");

		db.execSQL("DROP TABLE IF EXISTS wendaoUser");
		db.execSQL("DROP TABLE IF EXISTS wendaoDownload");
		db.execSQL("DROP TABLE IF EXISTS wendaoBreakpointTransport");

	}

	/**
	 * Ignores oldVersion and newVersion: any version rise drops and recreates action, wendaoUser
	 * and wendaofavourite, losing their rows, while every other table keeps its schema and data.
	 * For example, going from 9 to 10 clears all saved favourites.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("update wendao database");
		db.execSQL("DROP TABLE IF EXISTS action");
		db.execSQL("create table action(_id integer primary key,actionid varchar(30),productid varchar(30),product varchar(50),plateid varchar(30),plate varchar(50),articleid varchar(50),article varchar(50),regionid varchar(30),region varchar(50),shareid varchar(30),time varchar(30),volumeid varchar(30),volume varchar(50),rmindex varchar(10),pushid varchar(50),push varchar(60),retentiontime varchar(100),operationTimes varchar(10),specialtopicname varchar(10),newsflashid varchar(10),notificationstate varchar(2),advertisementid varchar(20),newsflash varchar(20),position varchar(20))");
		db.execSQL("DROP TABLE IF EXISTS wendaoUser");
		db.execSQL("CREATE TABLE wendaoUser ( username VARCHAR(100) PRIMARY KEY, passowrd VARCHAR(255),status INTEGER ,dataopertime VARCHAR(20))");

		db.execSQL("DROP TABLE IF EXISTS wendaofavourite");
		db.execSQL("CREATE TABLE wendaofavourite (_id INTEGER PRIMARY KEY AUTOINCREMENT,id varchar(100), title varchar(100),papername varchar(50),favouritepath varchar(250),originpath varchar(250),internetpath varchar(250),summary varchar(250),datecreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP,plateid varchar(50));");
	}

	/**
	 * Runs a statement without arguments; any failure, including a failed open, is only printed,
	 * so the caller cannot tell whether it ran.
	 */
	@Override
	public void executeSQL(String sql) {
		synchronized (lock) {
			try {
				database = getWritableDatabase();
				database.execSQL(sql);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * A null argument list becomes an empty Object array.
	 */
	@Override
	public void executeSQL(String sql, List<String> caluses) {
		// Logs the combined SQL and arguments before the lock is taken.
		Log.d("hu", Helpers.combinaStr(sql, caluses));
		synchronized (lock) {
			try {
				database = getWritableDatabase();
				// The # markers and list entries must match in count and order, since each entry
				// binds to the next ? in the rewritten SQL.
				database.execSQL(placeholders(sql), caluses == null ? new Object[0]
						: caluses.toArray());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The handlers write their arguments as '#' or #; they are bound as "?" parameters.
	 */
	private static String placeholders(String sql) {
		// Quoted markers are replaced first, because replacing bare # first would leave '?', a
		// string literal rather than a parameter. For example, "name='#' and id=#" becomes "name=?
		// and id=?". Any other # in the text, even inside a literal, also becomes ?.
		return sql.replace("'#'", "?").replace("#", "?");
	}

	/**
	 * Returns null if the open or the query fails; otherwise the caller owns the cursor and must
	 * close it. The lock covers only creating the cursor, not reading its rows.
	 */
	@Override
	public Cursor query(String sql) {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				database = getReadableDatabase();
				cursor = database.rawQuery(sql, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return cursor;
		}
	}

	/**
	 * Arguments are bound as strings; a null list passes no selection arguments.
	 */
	@Override
	public Cursor query(String sql, List<String> caluses) {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				database = getReadableDatabase();
				cursor = database.rawQuery(placeholders(sql), caluses == null ? null
						: caluses.toArray(new String[caluses.size()]));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return cursor;
		}
	}

	/**
	 * Runs addSql's statements in one transaction without taking the lock. If any statement
	 * throws, setTransactionSuccessful is skipped, endTransaction rolls all of them back, and the
	 * exception reaches the caller.
	 */
	@Override
	public void batchExecSQL(List<String> addSql, List<String> updateSql,
			List<String> deleteSql) {
		database = getWritableDatabase();
		database.beginTransaction();
		try {
			for (String sql : addSql) {
				database.execSQL(sql);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
