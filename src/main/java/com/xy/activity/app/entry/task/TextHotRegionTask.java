/*
 * Builds a pick list of text hot-region files and opens the chosen one in the reading screen.
 * doInBackground resolves a local file path for each associated content: online, it downloads
 * missing files into the hot-region cache; offline, it points into the offline directory. It
 * collects name/path pairs in adapterDatas. onPostExecute shows a dialog of those names. A tap
 * records a user action, then reads the file on a new thread and starts ContentActivity.
 */
package com.xy.activity.app.entry.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.component.connection.ReadFactory;
import com.xy.activity.component.connection.ReadStatus;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.AssociateContent;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TextHotRegionTask extends AsyncTask<Object, Integer, Object> {
	/**
	 * This field and the others are written in doInBackground and read later on the UI thread, by
	 * onPostExecute and by the dialog listener.
	 */
	private Context context;

	/** 文本热区数据 */
	private Map<String, Object> data;

	private List<Map<String, String>> adapterDatas;

	private String url;
	private String paperName;
	private String hotRegionId;

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		data = (Map<String, Object>) params[1];
		url = params[2].toString();
		paperName = params[3].toString();
		hotRegionId = params[4].toString();

		adapterDatas = new ArrayList<Map<String, String>>();

		// 获得ConnectionManager实例对象
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			// 获得ConnectionManager实例对象
			connectionManager = DefaultConnectionManager.getInstance();
			// 将ConnectionManager实例对象添加到实例工厂
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connHandler = connectionManager.getConnectionHandler();

		// 获取文本热区集
		List<AssociateContent> associateContents = (List<AssociateContent>) (data.get("listAssociateContent"));
		// Expects a list of AssociateContent under "listAssociateContent"; each entry yields one
		// name/path pair in list order.
		for (AssociateContent item : associateContents) {
			try {
				// 获取文件名称
				String fileName = item.getAssociateContent_path().substring(item.getAssociateContent_path().lastIndexOf("/") + 1);

				// 获取数据源状态
				ReadStatus readStatus = ReadFactory.getInstance().getStatus();

				File f = null;
				// Offline mode only builds a path in the offline directory and does not check that
				// it exists; that check happens when the item is tapped.
				if (readStatus == ReadStatus.online) {
					f = new File(FileDirProvider.HOT_REGION_FILE_CACHE, fileName);
					if (!f.exists()) {
						// 获取InputStream实例对象
						InputStream in = connHandler.sendRequest(item.getAssociateContent_path());

						if (!f.exists()) {
							// 保存内容文件
							Helpers.writeFile(in, f.getPath());
						}

						if (in != null) {
							in.close();
						}
					}
				} else {
					f = new File(FileDirProvider.OFFLINE_CENTER_REGION_FILES, fileName);
				}

				Map<String, String> adapterDataItem = new HashMap<String, String>();
				// The display name is cut at the first ".", e.g. "notice.txt" gives "notice"; a
				// name without "." throws, and the catch below ends the loop.
				adapterDataItem.put("name", item.getAssociateContent_name().substring(0, item.getAssociateContent_name().indexOf(".")));
				adapterDataItem.put("url", f.getPath());
				adapterDatas.add(adapterDataItem);

			} catch (FileNotFoundException e) {
				// Each failure breaks out of the loop, so later entries are dropped and only the
				// pairs added before the failure are listed.
				e.printStackTrace();
				break;
			} catch (ConnectionException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

		// The result lives in adapterDatas, not in the return value.
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		Helpers.closeProgress();

		// 加载对话框列表项
		final String[] dialogListItems = new String[adapterDatas.size()];
		// Names are added in adapterDatas order, so the dialog's which index selects the matching
		// path and title below.
		for (int i = 0; i < adapterDatas.size(); i++) {
			dialogListItems[i] = adapterDatas.get(i).get("name").toString();
		}

		// 声明、实现弹出对话框
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.pleaseSelect).setItems(dialogListItems, new DialogInterface.OnClickListener() {
			// 点击对话框中某个文案列表项
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				Helpers.showProgress();

				// 记录用户行为
				Action action = new Action();
				// Logs the tap as action "1005", together with the current Global product, plate
				// and volume and the chosen region's id and name.
				action.setActionId("1005");
				action.setProductId(Global.productId + "");
				action.setProduct(Global.productName);
				action.setRegionId(hotRegionId);
				action.setRegion(dialogListItems[which]);
				action.setPlate(Global.plateName);
				action.setPlateId(Global.plateId + "");
				action.setVolumeId(Global.volumeId + "");
				action.setVolume(Global.volumeName);

				ActionHandler.getInstance().save(action);

				// 重新创建一个线程来显示点击文本热区后的内容
				new Thread() {
					public void run() {
						// File reading runs on a plain thread, off the UI thread.
						File f = new File((adapterDatas.get(which).get("url").toString()));

						if (!f.exists()) {
							Helpers.closeProgress();
							// A Toast shown from this non-UI thread needs a prepared Looper;
							// Looper.loop then keeps this thread running.
							Looper.prepare();
							Toast.makeText(context, R.string.fileNotExist, 200).show();
							Looper.loop();
						} else {
							InputStream in;
							try {
								in = new FileInputStream(f);

								// 读取文件内容
								String content = Helpers.readFile(in);

								// 跳转到阅读页面，开始阅读文本热区文案
								Intent intent = new Intent(context, ContentActivity.class);
								intent.putExtra("content", content);
								// A new random UUID serves as the id on each open, and "textHot"
								// marks the content as hot-region text for ContentActivity.
								intent.putExtra("id", UUID.randomUUID().toString());
								intent.putExtra("paperName", paperName);
								intent.putExtra("title", adapterDatas.get(which).get("name").toString());
								intent.putExtra("url", url);
								intent.putExtra("textHot", "yes");

								context.startActivity(intent);

							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// The progress indicator is closed whether the read succeeded or
								// failed.
								Helpers.closeProgress();
							}

						}
					};
				}.start();
			}
		}).create();
		dialog.show();

	}

}
