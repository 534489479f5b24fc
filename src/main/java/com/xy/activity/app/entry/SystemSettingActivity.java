/*
 * Settings list whose entry clears the cache. Clicking it shows a spinner dialog, deletes the
 * FileDirProvider.CACHE directory on a new thread, dismisses the dialog and posts message 1 to
 * mainHandler, which shows the done toast.
 */
package com.xy.activity.app.entry;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.util.Helpers;

import java.io.File;

/**
 * @description 系统设置
 */
public class SystemSettingActivity extends ListActivity {
	ProgressDialog progressDialog;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there, and toasts requested by the worker thread appear on the UI thread.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				showToast("清除完毕");
			} else if (msg.what == 2) {
				showToast("设置完毕");
			}
		}
	};
	/**
	 * The entries shown in the list; the position of a click is the index into this array.
	 */
	String cache_settings[] = { "清除缓存" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("清除缓存");
		progressDialog.setMessage("正在清除缓存...");
		progressDialog.setIndeterminate(false);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, cache_settings);
		setListAdapter(adapter);
	}

	public void showToast(String txt) {
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch (position) {
		// 清除缓存
		case 0:
			progressDialog.show();
			// The directory delete runs off the UI thread, and the result toast is routed back
			// through mainHandler.
			new Thread() {
				public void run() {
					File cacheFile = new File(FileDirProvider.CACHE);
					Helpers.deleteDir(cacheFile);
					progressDialog.dismiss();
					Message msg = mainHandler.obtainMessage();
					msg.what = 1;
					mainHandler.sendMessage(msg);
				}
			}.start();
			break;
		// 设置完毕
		case 1:

			Toast.makeText(SystemSettingActivity.this, "设置完成", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

}
