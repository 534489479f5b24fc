package com.xy.activity.app.entry.handler;

import android.content.Context;
import android.database.Cursor;

import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the user actions in the "action" table until SendActionDataLogic has posted them, and
 * remembers the day they were last posted.
 */
public class ActionHandler {

	private static final String KEY_SEND_DATE = "actionSendDate";

	private static ActionHandler instance = new ActionHandler();

	private ActionHandler() {
	}

	public static ActionHandler getInstance() {
		return instance;
	}

	/**
	 * Looked up on each call, since the helper may be registered after this class loads.
	 */
	private DBHelper getDbHelper() {
		return (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}

	/**
	 * Stores one action; a null time becomes now.
	 */
	public void save(Action obj) {
		DBHelper dbHelper = getDbHelper();
		if (dbHelper == null || obj == null) {
			return;
		}
		// Only a null time is replaced by now. A given time is stored as it is.
		String time = obj.getTime() == null ? Helpers.getAccurateFixFormatDate() : obj.getTime();
		// These values must stay in the same order as the column list below: 24 values for 24
		// placeholders.
		List<String> params = Arrays.asList(obj.getActionId(), obj.getProductId(), obj.getProduct(),
				obj.getPlateId(), obj.getPlate(), obj.getArticleId(), obj.getArticle(),
				obj.getRegionId(), obj.getRegion(), obj.getShareId(), time, obj.getVolumeId(),
				obj.getVolume(), obj.getIndex(), obj.getPushId(), obj.getPush(),
				obj.getRetentiontime(), obj.getOperationTimes(), obj.getSpecialTopicName(),
				obj.getNewsFlashId(), obj.getNotificationState(), obj.getAdvertisementId(),
				obj.getNewsFlash(), obj.getPosition());
		dbHelper.executeSQL("INSERT INTO action (actionid,productid,product,plateid,plate,articleid,"
				+ "article,regionid,region,shareid,time,volumeid,volume,rmindex,pushid,push,"
				+ "retentiontime,operationTimes,specialtopicname,newsflashid,notificationstate,"
				+ "advertisementid,newsflash,position) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				params);
	}

	/**
	 * All stored actions, oldest first; empty when there are none.
	 */
	public List<Action> queryAll() {
		List<Action> list = new ArrayList<Action>();
		DBHelper dbHelper = getDbHelper();
		if (dbHelper == null) {
			return list;
		}
		// Ascending _id gives saving order, so callers can delete up to the last id they posted.
		Cursor c = dbHelper.query("SELECT * FROM action ORDER BY _id ASC");
		if (c == null) {
			return list;
		}
		// The columns are in the order of the Action constructor's parameters.
		while (c.moveToNext()) {
			// Column 0 is _id, followed by the 24 columns in insert order. SELECT * depends on the
			// table keeping that column order.
			list.add(new Action(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
					c.getString(9), c.getString(10), c.getString(11), c.getString(12),
					c.getString(13), c.getString(14), c.getString(15), c.getString(16),
					c.getString(17), c.getString(18), c.getString(19), c.getString(20),
					c.getString(21), c.getString(22), c.getString(23), c.getString(24)));
		}
		c.close();
		return list;
	}

	/**
	 * Deletes the actions up to and including id, so ones saved later are kept.
	 */
	public void deleteUpTo(int id) {
		// Pass the largest posted _id. If ids 1 to 7 were posted while 8 was being saved,
		// deleteUpTo(7) keeps 8.
		DBHelper dbHelper = getDbHelper();
		if (dbHelper == null) {
			return;
		}
		List<String> params = new ArrayList<String>();
		params.add(String.valueOf(id));
		dbHelper.executeSQL("DELETE FROM action WHERE _id <= ?", params);
	}

	/**
	 * Whether the actions were already posted today.
	 */
	public boolean isSended(Context context) {
		// Only the day is compared, so a post earlier today counts and one from yesterday does
		// not. The preference file name comes from the system property "app_preference".
		return Helpers.getFixFormatDate().equals(context.getSharedPreferences(
				System.getProperty("app_preference"), Context.MODE_PRIVATE).getString(KEY_SEND_DATE, ""));
	}

	/**
	 * Marks today as posted.
	 */
	public void setSended(Context context) {
		// commit writes at once, so isSended returns true straight after.
		context.getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE).edit()
				.putString(KEY_SEND_DATE, Helpers.getFixFormatDate()).commit();
	}
}
