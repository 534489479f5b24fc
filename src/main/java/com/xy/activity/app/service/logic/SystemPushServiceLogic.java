/*
 * Polls the server for changed-product notices for this device, hands them to DataHandler, then
 * posts one status-bar notification per pending push message. Stored messages are read with
 * queryAll and cleared at once, so each batch is handled in a single run. The id of the last
 * message is saved in shared preferences as leastMsgId, and the next run skips a message with that
 * id. Connection failures return early. Parse failures still pass a null data map to DataHandler.
 * Every return in the method is null.
 */
package com.xy.activity.app.service.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.xy.activity.R;
import com.xy.activity.app.entry.DisplayActivity;
import com.xy.activity.app.entry.handler.DataHandler;
import com.xy.activity.app.entry.handler.PushMessageHandler;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.db.bean.PushMessage;
import com.xy.activity.core.procotol.SystemPushActionProtocol;
import com.xy.activity.core.util.Device;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class SystemPushServiceLogic extends AbstractServiceLogic {

	private static SystemPushServiceLogic instance = new SystemPushServiceLogic();

	private SystemPushServiceLogic() {
	}

	public static SystemPushServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}

		ConnectionHandler handler = manager.getConnectionHandler();
		// The device id is the only value combined into the request path.
		List<String> inputs = new ArrayList<String>();
		inputs.add(Device.deviceId);
		InputStream is;
		try {
			is = handler.sendRequest(AppNet.getLinkedNet()
					+ Helpers.combinaStr(
							"/wendao/notice/getProductsChangeDetail.action?deviceId=#",
							inputs));
		} catch (ConnectionException e1) {
			// Returning here skips both storing and notifying, so messages already queued are not
			// cleared and remain for a later run.
			Logger.debug("System push service ConnectionException");
			return null;
		} catch (RuntimeException e2) {
			Logger.debug("System push service RuntimeException");
			return null;
		}

		Map<String, Object> data = null;
		try {
			data = SystemPushActionProtocol.getInstance().parse(is);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Logger.debug("System push service XmlPullParserException");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("System push service Exception");
		}

		DataHandler.getInstance().handlerPushIS(context, data);

		NotificationManager mNotiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences preferences = context.getSharedPreferences(System
				.getProperty("app_preference"), Context.MODE_PRIVATE);
		// Messages are cleared even when notices are turned off, so a message not shown in this
		// run is dropped, not retried.
		List<PushMessage> pushMsgList = PushMessageHandler.getInstance()
				.queryAll();
		PushMessageHandler.getInstance().clear();

		// A noticeSetting of 1 turns notifications off; a missing value reads as 0, which leaves
		// them on.
		if (preferences.getInt("noticeSetting", 0) != 1 && pushMsgList != null) {
			String leastMsgId = preferences.getString("leastMsgId", "0");
			for (PushMessage msg : pushMsgList) {
				// skip the message recorded as the last one notified
				if (msg.getMsgId().equals(leastMsgId)) {
					continue;
				}
				// Only a message linked to a paper, a volume and a plate opens DisplayActivity
				// directly, and each of those ids must be non-null and not "0". Every other
				// message opens the app through BootActivity.
				if (msg.getAssociateId() != null
						&& !msg.getAssociateId().equals("0")
						&& msg.getAssociateVolumelId() != null
						&& !msg.getAssociateVolumelId().equals("0")
						&& msg.getAssociatePlateId() != null
						&& !msg.getAssociatePlateId().equals("0")) {
					Notification notification = new Notification(
							R.drawable.icon, msg.getText(), System
									.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					Context applicationContext = context
							.getApplicationContext();

					Intent notificationIntent = new Intent(context,
							DisplayActivity.class);

					notificationIntent.putExtra("paperId", msg.getAssociateId());
					notificationIntent.putExtra("volumelId", msg
							.getAssociateVolumelId());
					notificationIntent.putExtra("plateId", msg
							.getAssociatePlateId());

					// The message id, parsed as an int, serves both as the PendingIntent request
					// code and as the notification id. Distinct codes keep each PendingIntent
					// separate, since differing extras alone do not, and a repeated id replaces
					// the earlier notification. A non-numeric id makes parseInt throw.
					PendingIntent contentIntent = PendingIntent.getActivity(
							applicationContext, Integer.parseInt(msg.getMsgId()),
							notificationIntent,
							PendingIntent.FLAG_ONE_SHOT);
					String title = "闻道";
					notification.setLatestEventInfo(applicationContext, title,
							msg.getText(), contentIntent);
					Logger.debug("msg id is : " + msg.getMsgId());
					mNotiManager.notify(Integer.parseInt(msg.getMsgId()), notification);
				} else {
					Notification notification = new Notification(
							R.drawable.icon, msg.getText(), System
									.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					Context applicationContext = context
							.getApplicationContext();

					// A launcher-style MAIN intent aimed at BootActivity by package name, so
					// tapping starts the app as its home icon would.
					Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
					notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					notificationIntent.setComponent(new ComponentName(context
							.getPackageName(), context.getPackageName() + ".app.entry.BootActivity"));
					PendingIntent contentIntent = PendingIntent.getActivity(
							applicationContext, Integer.parseInt(msg.getMsgId()),
							notificationIntent,
							PendingIntent.FLAG_ONE_SHOT);
					String title = "闻道";
					notification.setLatestEventInfo(applicationContext, title,
							msg.getText(), contentIntent);
					mNotiManager.notify(Integer.parseInt(msg.getMsgId()), notification);
				}
			}
			// Saves the last message in the list as the one to skip next time, even if that
			// message was itself skipped in this run.
			preferences.edit().putString("leastMsgId",
					pushMsgList.get(pushMsgList.size()-1).getMsgId()).commit();
		}
		return null;
	}

}
