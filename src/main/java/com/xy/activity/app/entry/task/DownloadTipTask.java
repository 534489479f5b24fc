/*
 * Prepares one volume for download. The background step loads the paper's plate data and the paper
 * record, and onPostExecute finds the volume and toggles it in ExtChildListView.collect. Adding a
 * paid paper needs a permission check, and each refusal ends with a toast before any dialog.
 * Otherwise a confirmation dialog follows, whose OK button greys the cached volume views and
 * starts a DownloadTask with action 1, a full download of whatever collect holds.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.factory.FunctionFactory;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.widget.ExtChildListView;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.util.Helpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTipTask extends AsyncTask<Object, Integer, Object> {

	private String paperId;

	private String volumelId;

	private Paper paperInstance;

	private Context context;

	@Override
	protected Object doInBackground(Object... params) {
		// params are a Context that is the Activity, then paperId and volumelId, which are kept as
		// strings.
		context = (Context) params[0];
		paperId = params[1].toString();
		volumelId = params[2].toString();

		Map<String, Object> data = DataFactory.getInstance()
				.loadDefaultPlateDatas(context, paperId, volumelId);

		paperInstance = new Paper();
		paperInstance.setId(Integer.parseInt(paperId));
		paperInstance = PaperHandler.getInstance().query(paperInstance);

		return data;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		Helpers.closeProgress();
		if (result != null) {
			List<Volumel> volumels = (List<Volumel>) ((Map<String, Object>) result)
					.get("listVolumel");
			// A null or empty list shows the no-content toast, while a null result does nothing at
			// all.
			if (volumels != null && volumels.size() != 0) {
				Volumel item = null;
				// With no matching id, item stays null and nothing more is done.
				for (Volumel v : volumels) {
					if (v.getId() == Integer.parseInt(volumelId)) {
						item = v;
					}
				}
				if (item == null) {
					return;
				}

				// 在下载列表中过滤本条记录
				Map<String, String> map = new HashMap<String, String>();
				map.put("paperId", paperId);
				map.put("volumelId", new StringBuilder().append(item.getId())
						.toString());
				map.put("volumelName", item.getName());

				// HashMap equality compares entries, so contains and remove find an earlier
				// selection with the same three values even when it is a different map instance.
				if (ExtChildListView.collect.contains(map)) {
					// If item exists, remove it.
					ExtChildListView.collect.remove(map);
				} else {
					Paper paperInstance = new Paper();
					paperInstance.setId(Integer.parseInt(paperId));
					paperInstance = PaperHandler.getInstance().query(
							paperInstance);

					// Free papers keep loginHasPermission; papers with pay == 1 are checked, and
					// one paper, matched by its exact trimmed name, uses its own check.
					Permission permission = Permission.loginHasPermission;
					if (paperInstance != null && paperInstance.getPay() == 1
							&& paperInstance.getName().trim()
									.equals("大众证券报")) {
						permission = FunctionFactory
								.getInstance()
								.checkDzzqbUserPermission(context);
					} else if (paperInstance != null
							&& paperInstance.getPay() == 1) {
						permission = FunctionFactory.getInstance()
								.checkUserPermission(context, paperInstance);
					}

					// loginNoPermission：登录且未定制该报，none：未登录用户，verifying：登录验证
					if (permission == Permission.loginNoPermission) {
						Toast.makeText(context, "您需要在付费后阅读！", 500).show();
						Helpers.closeProgress();
						return;
					} else if (permission == Permission.none) {
						Toast.makeText(context, "请在登录后阅读!", 500).show();
						Helpers.closeProgress();
						return;
					} else if (permission == Permission.verifying) {
						Toast.makeText(context, "正在验证阅读权限!", 500).show();
						Helpers.closeProgress();
						return;
					}

					// If item not exists, add it to collection.
					ExtChildListView.collect.add(map);
				}

				// The dialog appears after both adding and removing. OK starts a DownloadTask that
				// drains collect, so earlier selections are queued too.
				Helpers.showDialog(context, R.string.tip,
						R.string.downloadTip, new int[] { R.string.ok,
								R.string.cancel }, new DialogInterface.OnClickListener[] {
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										for (TextView view : ExtChildListView.downloadVolumelCache) {
											view.setTextColor(Color.GRAY);
										}

										Toast.makeText(context, "已加入下载队列！",
												2000).show();

										// Action 1 turns on full download in DownloadTask.
										Object[] objs = { context, 1 };
										new DownloadTask().execute(objs);
									}

								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}

								} });
			} else {
				Toast.makeText(context, "当前报纸暂无可供下载内容", 2000).show();
			}
		}
	}
}
