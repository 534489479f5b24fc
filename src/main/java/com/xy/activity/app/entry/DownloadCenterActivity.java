/*
 * Runs the download center. It inflates download_center into a FrameLayout container, loads the
 * downloaded papers into a list through LoadDownloadedPaperTask, and on the add button overlays a
 * downpanel view filled by LoadAllVolumelTask. Tasks report back through the handler returned by
 * getHandler, using message codes: 1 and -1 show or close the loading dialog, 2 updates a progress
 * label, 3 toasts a finished volume, 4 refreshes the list and 5 removes a downloading row by tag.
 * Closing the overlay removes it, shows the main view again and reloads the list.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.adapter.DownProductAdapter;
import com.xy.activity.app.entry.task.DownloadTask;
import com.xy.activity.app.entry.task.LoadAllVolumelTask;
import com.xy.activity.app.entry.task.LoadDownloadedPaperTask;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Resolution;

public class DownloadCenterActivity extends Activity {

	private Button backBtn;

	private ImageButton addBtn;

	private ListView paperListView;

	private FrameLayout container;

	private ProgressDialog mProgressDialog;

	private View allVolumelView;

	private Context context;

	/**
	 * Created with the no-argument Handler constructor during activity construction, so it is
	 * bound to the main looper and every case below runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 下载进度
			case 2:
				// obj is the percentage label. Only the exact text "100%" turns the row's first
				// child black, hides the label's parent and removes the key from
				// DownloadTask.progresses; a value such as "99%" only updates the text.
				TextView tv1 = (TextView) msg.obj;
				String content = msg.getData().getString("content");
				tv1.setText(content);
				if (content.equals("100%")) {
					LinearLayout eachLayout = (LinearLayout) tv1.getParent()
							.getParent();
					TextView doneTV = (TextView) eachLayout.getChildAt(0);
					doneTV.setTextColor(Color.BLACK);
					((View) tv1.getParent()).setVisibility(View.GONE);
					DownloadTask.progresses.remove(msg.getData()
							.getString("key"));
				}
				break;
			// 下载卷完毕
			case 3:
				Paper p = (Paper) msg.obj;
				String volumelName = msg.getData().getString("volumelName");
				Toast.makeText(context, "《" + p.getName() + "》，" + volumelName +" 下载完成！",
						200).show();
				break;
			// 下载状态改变
			case 4:
				// Once the adapter reports no rows, the shared downloadingQueue is emptied as
				// well.
				if (paperListView != null) {
					((DownProductAdapter) paperListView.getAdapter())
							.notifyDataSetChanged();
					if (((DownProductAdapter) paperListView.getAdapter())
							.getCount() <= 0) {
						DownloadTask.downloadingQueue.clear();
					}
				}
				break;
			// 删除下载状态下载项
			case 5:
				// Walks a fixed path, from container child 1 (the overlay added by the add button)
				// to its child 1 and then that child's child 0, so this case expects the overlay
				// to be showing.
				ViewGroup ll = (ViewGroup) container.getChildAt(1);
				ViewGroup l2 = (ViewGroup) ll.getChildAt(1);
				ViewGroup l = (ViewGroup) l2.getChildAt(0);
				View downloadItem = l.findViewWithTag(msg.getData().getString(
						"tag"));
				l.removeView(downloadItem);
				break;
			// 显示加载进度框
			case 1:
				// A hidden existing dialog is shown again. In every other case (no dialog yet, or
				// one already showing) a new one is created and stored.
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else {
					mProgressDialog = Helpers.showProgressDialog(context,
							R.string.tip, R.string.loading);
				}
				break;
			// 关闭加载进度框
			case -1:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
				break;
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);
		context = this;
		container = (FrameLayout) findViewById(R.id.welcomeFrame);
		View dcView = View.inflate(context, R.layout.download_center, null);
		container.addView(dcView);

		RelativeLayout dcTop = (RelativeLayout) dcView
				.findViewById(R.id.dcTopLayout);
		// The top bar is 9.3% of the screen height, so an 800 px screen gives (int)(800 * 0.093) =
		// 74 px.
		dcTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		backBtn = (Button) dcView.findViewById(R.id.dcBackbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addBtn = (ImageButton) dcView.findViewById(R.id.dcAddBtn);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();
				allVolumelView = View.inflate(context, R.layout.downpanel, null);
				LinearLayout downpanelTitleLayout = (LinearLayout) allVolumelView
						.findViewById(R.id.downpanelTitleLayout);
				downpanelTitleLayout
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
				// The overlay becomes container child 1, which the removal message (code 5)
				// depends on, while child 0 is hidden.
				container.addView(allVolumelView);
				// 首页不可见
				container.getChildAt(0).setVisibility(View.GONE);
				// 关闭
				Button closeBtn = (Button) allVolumelView
						.findViewById(R.id.close);
				closeBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Restoring and reloading here makes the list show any volumes queued from
						// the overlay.
						container.getChildAt(0).setVisibility(View.VISIBLE);
						container.removeView(allVolumelView);
						new LoadDownloadedPaperTask().execute(context, handler,
								paperListView, container);
					}
				});
				// 加载可下载卷
				new LoadAllVolumelTask().execute(context, allVolumelView, null, null);
			}
		});

		// 加载下载报纸
		paperListView = (ListView) dcView.findViewById(R.id.dcPaperList);
		new LoadDownloadedPaperTask().execute(context, handler, paperListView,
				container);
	}

	/**
	 * Both methods only post a message, so they can be called from any thread while the dialog
	 * work stays on the handler's thread.
	 */
	public void showProgress() {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public void closeProgress() {
		Message msg = handler.obtainMessage();
		msg.what = -1;
		handler.sendMessage(msg);
	}
}
