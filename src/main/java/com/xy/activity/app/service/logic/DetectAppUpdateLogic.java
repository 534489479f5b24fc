/*
 * Checks the server for a newer build of the app and downloads its package file, reporting each
 * stage through one status-bar notification with id 8. logic compares the installed versionCode
 * with a plain-text number fetched from the server. When the server number is higher, it parses
 * release notes, posts a notice, and returns the notes and the new version as maps. downloadAPK
 * builds the package URL and hands it to downloadUpdateFile, which streams the bytes to a file
 * under FileDirProvider.UPGRADE. It then replaces the notice with one that opens the installer or
 * one that reports failure.
 */
package com.xy.activity.app.service.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.xy.activity.R;
import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.procotol.UpgradeInfoActionProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Stateless singleton. Both entry points take the shared ConnectionManager from InstanceFactory,
 * and create and register DefaultConnectionManager's instance when none is stored.
 */
public class DetectAppUpdateLogic extends AbstractServiceLogic {
	private static DetectAppUpdateLogic instance = new DetectAppUpdateLogic();

	private DetectAppUpdateLogic() {
	}

	public static DetectAppUpdateLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> paramList) {
		// getting current application version number
		PackageInfo packageInfo;
		// Stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		int oldVersionCode = 0;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getApplicationContext().getPackageName(), 0);
			oldVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Reuses the manager kept in InstanceFactory; the first caller to find none registers it,
		// so later logic classes share the same instance.
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}
		// The ditch query parameter selects which version number the server returns as plain text.
		String version_url = AppNet.getLinkedNet()
				+ "/updateVersion/getVersionByDitch.action?ditch=android_xyyb";
		ConnectionHandler handler = manager.getConnectionHandler();
		InputStream is = null;
		String newVersion = "";

			try {
				is = handler.sendRequest(version_url);
				byte[] buff = new byte[1024];
				is.read(buff);
				if (is != null) {
					is.close();
				}
				newVersion = new String(buff, "utf-8").trim();
			} catch (Exception e) {
				e.printStackTrace();
				// A network or read failure yields null rather than an empty list, so callers can
				// tell failure apart from no update.
				return null;
			}

		Logger.debug("new version is :" + newVersion + " , old version is :"
				+ oldVersionCode);

		// On the update path this list holds the parsed release-note map, if any, followed by a
		// map whose only key is newVersion.
		List<Map> retList = new ArrayList<Map>();
		int newVersionCode;
		try {
			// A non-numeric reply, including an empty one, ends the check with null.
			newVersionCode = Integer.parseInt(newVersion);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		// Example: installed 56 and server 57 take the update path; a server value of 56 or lower
		// returns the empty list.
		if (newVersionCode > oldVersionCode) {
			Map<String, Object> upgradeInfoMap = null;
			// Release-note failures are only logged; the notification and the version map are
			// still produced.
			try {
				is = handler.sendRequest(AppNet.getLinkedNet()
						+ "/releaseNote/RN.txt");
				upgradeInfoMap = UpgradeInfoActionProtocol.getInstance().parse(
						is);
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (upgradeInfoMap != null) {
				retList.add(upgradeInfoMap);
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses the Notification constructor with setLatestEventInfo; FLAG_AUTO_CANCEL removes
			// the notice once it is tapped.
			Notification notification = new Notification(R.drawable.icon,
					"发现新版本，建议立即更新使用。", System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Context appContext = context.getApplicationContext();
			Intent notificationIntent = new Intent(context,
					DefaultApplicationServiceImpl.class);
			// reqCode 8 and the new version travel as extras to DefaultApplicationServiceImpl.
			// FLAG_ONE_SHOT lets the PendingIntent fire only once.
			notificationIntent.putExtra("reqCode", 8);
			notificationIntent.putExtra("newVersion", newVersion);
			PendingIntent contentIntent = PendingIntent.getService(appContext,
					8, notificationIntent,
					PendingIntent.FLAG_ONE_SHOT);
			notification.setLatestEventInfo(appContext, "软件升级",
					"发现新版本，建议立即更新使用。", contentIntent);
			// Id 8 is shared with every download notice, so each later notify replaces this one
			// instead of adding another.
			notificationManager.notify(8, notification);

			Map<String, String> nMap = new HashMap<String, String>();
			nMap.put("newVersion", newVersion);
			retList.add(nMap);
		}
		return retList;
	}

	/**
	 * Blocks the calling thread for the whole download and returns nothing; the outcome is visible
	 * only through notification 8.
	 */
	public void downloadAPK(Context symbolContext) {
		NotificationManager notificationManager = (NotificationManager) symbolContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon,
				"《襄阳云报》开始下载", System.currentTimeMillis());

		// 无法点击，可用来后台下载。
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		Context appContext = symbolContext.getApplicationContext();
		Intent notificationIntent = new Intent(symbolContext,
				DefaultApplicationServiceImpl.class);
		// This PendingIntent is also reused by the catch block below for the failure notice.
		notificationIntent.putExtra("reqCode", 0);
		PendingIntent contentIntent = PendingIntent.getService(appContext,
				8, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(appContext, "襄阳云报", "正在下载 ",
				contentIntent);
		notificationManager.notify(8, notification);

		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);

		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}

		try {
			List<String> paramList = new ArrayList<String>();
			// Looked up by a fixed package name and used only for the log. If that package is not
			// found, the exception falls to the catch block and the failure notice is shown.
			String versionCode = ""
					+ symbolContext.getPackageManager().getPackageInfo(
							"com.xy.activity", 0).versionCode;
			Logger.debug("version code is : " + versionCode);
			// The two values fill the two # marks of the download path in order: first the ditch
			// string resource, then the file name.
			paramList.add(appContext.getResources().getString(R.string.ditch));
			paramList.add("xiangyangyunbao");
			// The same fixed path is used on every run; downloadUpdateFile opens it with
			// append=false, so an earlier package is overwritten.
			File file = new File(FileDirProvider.UPGRADE + "/xiangyangyunbao.apk");
			// 创建文件资源。
			Helpers.createNewFile(file);

			String destUrl = AppNet.getLinkedNet()
					+ Helpers.combinaStr(
							"/down.action?ditch=#&filename=#",
							paramList);
			long totalSize = 0;

			// Throws on a 404 or an I/O error; a return of 0 means the server sent no bytes.
			totalSize = downloadUpdateFile(symbolContext, destUrl, file);

			// Zero bytes counts as failure; any positive count is taken as a finished package.
			if (totalSize > 0) {
				// 下载完成。
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// NEW_TASK lets the installer activity start from a notification outside any
				// existing task.
				Intent tint = new Intent(Intent.ACTION_VIEW);
				tint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// This MIME type makes the view intent open the system package installer for the
				// downloaded file.
				tint.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				PendingIntent contentIntent2 = PendingIntent.getActivity(
						appContext, 8,
						tint, PendingIntent.FLAG_ONE_SHOT);
				notification.setLatestEventInfo(appContext, "襄阳云报", "下载完成 ",
						contentIntent2);

				notificationManager.notify(8, notification);
			} else {
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent notificationIntent2 = new Intent(symbolContext,
						DefaultApplicationServiceImpl.class);
				notificationIntent2.putExtra("reqCode", 0);
				PendingIntent contentIntent4 = PendingIntent.getService(
						symbolContext, 8,
						notificationIntent2, PendingIntent.FLAG_ONE_SHOT);
				notification.setLatestEventInfo(appContext, "襄阳云报", "下载失败 ",
						contentIntent4);
				notificationManager.notify(8, notification);
			}
		} catch (Exception e) {
			// Any exception from setup or the download ends here, and FLAG_AUTO_CANCEL makes the
			// failure notice dismissible.
			e.printStackTrace();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(appContext, "襄阳云报", "下载失败 ",
					contentIntent);
			notificationManager.notify(8, notification);
		}
	}

	/**
	 * Streams url into file and returns the number of bytes written. Along the way it posts
	 * progress with its own Notification object, under the same id 8.
	 */
	private long downloadUpdateFile(Context context, String url, File file)
			throws Exception {
		long totalSize = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon,
				"《襄阳云报》开始下载", System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		int downloadStatus = 0;
		try {
			java.net.URL urlLocal = new java.net.URL(url);
			conn = (HttpURLConnection) urlLocal.openConnection();
			conn.setRequestProperty("User-Agent",
					"PacificHttpClient");
			int startAt = 0;
			if (startAt > 0) {
				conn.setRequestProperty("RANGE", "bytes=" + startAt + "-");
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);

			// Serves as the denominator of the progress percentage below.
			int totalFileLength = conn.getContentLength();
			int resCode = conn.getResponseCode();
			// Only 404 is rejected here; for other error statuses, getInputStream itself throws an
			// IOException.
			if (resCode == 404) {
				throw new Exception("fail!");
			}

			is = conn.getInputStream();
			// false truncates any existing file before writing.
			fos = new FileOutputStream(file, false);
			byte[] bytes = new byte[4096];
			int readsize = 0;
			// read returns -1 at end of stream, and the > 0 test stops the loop there.
			while ((readsize = is.read(bytes)) > 0) {
				fos.write(bytes, 0, readsize);
				totalSize += readsize;
				// 进度每增加10%更新一次通知。
				if (downloadStatus == 0
						|| ((int) (100 * totalSize / totalFileLength) - 10) > downloadStatus) {
					// The first chunk always notifies (status 0 to 10). Later, with 1000 bytes
					// total and 250 read, 25 - 10 = 15 > 10, so status becomes 20; each notice
					// raises the status by 10.
					downloadStatus += 10;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					Intent notificationIntent = new Intent(context,
							DefaultApplicationServiceImpl.class);
					notificationIntent.putExtra("reqCode", 0);
					PendingIntent contentIntent = PendingIntent.getService(
							context, 8,
							notificationIntent, PendingIntent.FLAG_ONE_SHOT);
					notification.setLatestEventInfo(context, "襄阳云报", "正在下载 ",
							contentIntent);
					notificationManager.notify(8, notification);
				}
			}
		} finally {
			// Cleanup runs both on success and on a throw, and exceptions still propagate to
			// downloadAPK.
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}
}
