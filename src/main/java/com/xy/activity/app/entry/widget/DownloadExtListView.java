/*
 * Builds a full-screen panel for one Paper's downloads: a top bar with a back button and the paper
 * name, then a scrolling list with one row per Download. Rows whose status code is 0, 1 or 3 get a
 * progress bar and a status text, and register a DownloadTask.DownloadDelegate in
 * DownloadTask.progresses under the key "paperId_volumelId". That delegate sends what=2 messages,
 * carrying the status TextView and its new text, to the handler of the hosting
 * DownloadCenterActivity. A click re-reads the record and then queues a DownloadTask, toggles the
 * shared pause flag, or opens OfflineDisplayActivity. A long click offers deletion, which runs on
 * a worker thread. The context must be a DownloadCenterActivity, and the container must hold the
 * previous screen at index 0 and this panel at index 1.
 */
package com.xy.activity.app.entry.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.DownloadCenterActivity;
import com.xy.activity.app.entry.OfflineDisplayActivity;
import com.xy.activity.app.entry.handler.DownloadHandler;
import com.xy.activity.app.entry.task.DownloadTask;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadExtListView extends LinearLayout {
	/**
	 * Shared cache pool; its "downloads" list is pruned when a volume is deleted, and
	 * ExtChildListView reads that same list.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private FrameLayout container;
	private Paper paper;
	private List<Download> data;

	public DownloadExtListView(Context context) {
		super(context);
	}

	public DownloadExtListView(Context context, FrameLayout container, Paper paper,
			List<Download> data) {
		super(context);
		this.container = container;
		this.paper = paper;
		this.data = data;
		init();
	}

	private void init() {
		// Null data leaves the panel empty. An empty list still builds the top bar and an empty
		// scroll area.
		if (data == null)
			return;
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		setOrientation(VERTICAL);
		LinearLayout topLayout = new LinearLayout(this.getContext());
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		topLayout.setOrientation(HORIZONTAL);
		topLayout.setBackgroundResource(R.drawable.bg_top_bar);
		topLayout.setPadding(10, 0, 0, 0);
		// The bar is 9.3% of the screen height; an 800-pixel screen gives (int)(800 * 0.093) = 74.
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));
		Button backBtn = new Button(this.getContext());
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setText("返回");
		backBtn.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(R.drawable.back_button);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back removes child 1, which is this panel, and shows child 0 again, so the
				// container must keep that order.
				container.removeViewAt(1); 
				container.getChildAt(0).setVisibility(VISIBLE);
			}
		});
		backBtn.setPadding(0, (int) (Resolution.getInstance().getScreenHeight() * 0.004), 0, 0);
		// The button is 18% of the screen width by 7% of its height; a 480x800 screen gives 86x56.
		topLayout.addView(
				backBtn,
				new LinearLayout.LayoutParams(
						(int) (Resolution.getInstance().getScreenWidth() * 0.18),
						(int) (Resolution.getInstance().getScreenHeight() * 0.07)));
		TextView paperName = new TextView(this.getContext());
		paperName.setTextColor(Color.WHITE);
		paperName.setTextSize(25);
		paperName.setPadding(20, 0, 0, 0);
		paperName.setText(paper.getName());
		topLayout.addView(paperName,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(topLayout,LinearLayout.LayoutParams.FILL_PARENT,(int) (Resolution
				.getInstance().getScreenHeight() * 0.093));

		ScrollView sv = new ScrollView(this.getContext());
		sv.setBackgroundColor(Color.WHITE);
		this.addView(sv, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		LinearLayout layout = new LinearLayout(DownloadExtListView.this
				.getContext());
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(VERTICAL);
		sv.addView(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		for (final Download d : data) {
			LinearLayout l = new LinearLayout(DownloadExtListView.this
					.getContext());
			l.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			l.setOrientation(VERTICAL);
			l.setPadding(10, 0, 10, 0);

			final TextView t = new TextView(this.getContext());
			t.setText(d.getVolumelName());
			t.setTextSize(25);
			t.setPadding(20, 20, 20, 20);
			t.getPaint().setFakeBoldText(true);
			l.addView(t, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			// The status mapping returns null for codes outside 0 to 3, so such rows get neither a
			// progress bar nor a delegate.
			DownloadStatus status = downloadStatus(d.getStatus());
			final TextView info = new TextView(this.getContext());
			if (status == DownloadStatus.waiting
					|| status == DownloadStatus.downloading
					|| status == DownloadStatus.failure) {
				LinearLayout rl = new LinearLayout(this.getContext());
				final ProgressBar bar  = new ProgressBar(this
						.getContext(), null,
						android.R.attr.progressBarStyleHorizontal);
				bar.setPadding(5,0,0,5);
				// The bar is 70% of the screen width and 10 pixels high; on a 480-wide screen that
				// is 336.
				rl.addView(bar,(int) (Resolution.getInstance().getScreenWidth() * 0.7),10);
				info.setPadding(0, 0, 5, 0);
				info.setGravity(Gravity.RIGHT);
				// A waiting row shows the queued text only if isContains finds it in
				// DownloadTask.downloadingQueue; otherwise it shows the click-to-retry text.
				if (status == DownloadStatus.waiting) {
					if(isContains(d.getPaperId(),d.getVolumelId())){
						info.setText("等待下载");
					}else{
						info.setText("点击重新下载");
					}
				} else if (status == DownloadStatus.downloading) {
					// DownloadTask.progress is one static value for all rows, so every row with
					// status 1 shows it. A value of 0 falls back to the queue check.
					if (DownloadTask.progress != 0) {
						bar.setProgress(DownloadTask.progress);
						info.setText("暂停中 " + DownloadTask.progress + "%");
					} else{
						if(isContains(d.getPaperId(),d.getVolumelId())){
							info.setText("等待下载");
						}else{
							info.setText("点击重新下载");
						}
					}
				}else if(status == DownloadStatus.failure){
					info.setText("下载失败，点击重试。");
				}
				// The gray title marks an unfinished volume. The click handler reads this colour
				// to decide between toggling pause and opening the volume.
				t.setTextColor(Color.GRAY);
				rl.addView(info,-1,-2);
				l.addView(rl, -1, -2);
				// The same key format is used for the row tag and for the what=5 delete message.
				final String key = d.getPaperId()+"_"+d.getVolumelId();
				// The bar is updated directly. The text goes through the activity's handler, with
				// the key, in each of the three callbacks.
				DownloadTask.DownloadDelegate delegate = new DownloadTask.DownloadDelegate() {
					@Override
					public void onProgressUpdate(int value) {
						bar.setProgress(value);
						DownloadCenterActivity activity = (DownloadCenterActivity)DownloadExtListView.this.getContext();
						Handler handler = activity.getHandler();
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = info;
						msg.getData().putString("content", value+"%");
						msg.getData().putString("key",key);
						handler.sendMessage(msg);
					}

					@Override
					public void onProgressPause(int value) {
						bar.setProgress(value);
						DownloadCenterActivity activity = (DownloadCenterActivity) DownloadExtListView.this.getContext();
						Handler handler = activity.getHandler();
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = info;
						msg.getData().putString("content", "暂停中 "+value+"%");
						msg.getData().putString("key",key);
						handler.sendMessage(msg);
					}

					@Override
					public void onDownloadFailure() {
						Logger.debug("on download failure.");
						DownloadCenterActivity activity = (DownloadCenterActivity) DownloadExtListView.this.getContext();
						Handler handler = activity.getHandler();
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = info;
						msg.getData().putString("content", "下载失败，点击重试。");
						msg.getData().putString("key",key);
						handler.sendMessage(msg);
					}
				};
				// put replaces any delegate stored earlier under the same key, so rebuilding the
				// panel redirects progress to the new views.
				DownloadTask.progresses.put(key, delegate);
			}
			TextView line = new TextView(this.getContext());
			line.setBackgroundColor(Color.GRAY);
			l.addView(line, -1, 2);
			
			l.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The record is read again, so the branch follows the stored status now rather
					// than the status when the row was built.
					Download tmp = DownloadHandler.getInstance().query(d);
					if (tmp == null) {
						Toast.makeText(DownloadExtListView.this.getContext(),
								"版面文件丢失", 200).show();
					}else if (tmp.getStatus() == 0){
						// For status 0 the volume is added to ExtChildListView.collect and a task
						// is started only if it is not already in the downloading queue.
						if(!isContains(d.getPaperId(),d.getVolumelId())){
							Toast.makeText(DownloadExtListView.this.getContext(),
									"已加入下载队列！", 2000).show();
							info.setText("等待下载");
							Map<String,String> map = new HashMap<String,String>();
							map.put("paperId", tmp.getPaperId()+"");
							map.put("volumelId", tmp.getVolumelId()+"");
							map.put("volumelName",tmp.getVolumelName());
							ExtChildListView.collect.add(map);
							Object[] objs = new Object[]{DownloadExtListView.this.getContext(),tmp.getAction()};
							new DownloadTask().execute(objs);
						}else{
							Toast.makeText(DownloadExtListView.this.getContext(),
									"等待下载中...", 200).show();
						}
					}else if(tmp.getStatus() == 3){
						Map<String,String> map = new HashMap<String,String>();
						map.put("paperId", tmp.getPaperId()+"");
						map.put("volumelId", tmp.getVolumelId()+"");
						map.put("volumelName",tmp.getVolumelName());
						ExtChildListView.collect.add(map);
						Toast.makeText(DownloadExtListView.this.getContext(),
								"已加入下载队列！", 2000).show();
						info.setText("等待下载");
						Object[] objs = new Object[]{DownloadExtListView.this.getContext(),tmp.getAction()};
						new DownloadTask().execute(objs);
					} else {
						// Gray title means the volume is still downloading: toggle pause
						if (t.getPaint().getColor() == Color.GRAY) {
							if (DownloadTask.isPaused()) {
								DownloadTask.setPaused(false);
							} else {
								DownloadTask.setPaused(true);
							}
						} else {
							Intent intent = new Intent(DownloadExtListView.this
									.getContext(),
									OfflineDisplayActivity.class);
							// Ids are passed as strings, and plateId is always "0".
							intent.putExtra("paperId", d.getPaperId() + "");
							intent.putExtra("volumelId", d.getVolumelId() + "");
							intent.putExtra("plateId", 0 + "");
							intent.putExtra("action", d.getAction());
							DownloadExtListView.this.getContext()
									.startActivity(intent);
						}
					}
				}
			});

			l.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					final String[] items = { "删除", "取消" };
					new AlertDialog.Builder(DownloadExtListView.this
							.getContext())
							.setTitle(R.string.pleaseSelect)
							.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The chosen label is compared with the delete label, so
									// picking the other entry just closes the dialog.
									if (items[which].equals("删除")) {
										final ProgressDialog progress = Helpers.showProgressDialog(DownloadExtListView.this
												.getContext(),R.string.tip,R.string.deleting);
										new Thread() {
											@Override
											public void run() {
												// Both the volume's .xml file and its directory
												// under DOWNLOAD_CENTER/paperId are removed.
												File xmlFile = new File(
														FileDirProvider.DOWNLOAD_CENTER
																+ "/" + d.getPaperId() + "/"
																+ d.getVolumelId()
																+ ".xml");
												Helpers.deleteDir(xmlFile);
	
												File f = new File(
														FileDirProvider.DOWNLOAD_CENTER
																+ "/" + d.getPaperId() + "/"
																+ d.getVolumelId());
												Helpers.deleteDir(f);
												DownloadHandler.getInstance().delete(d);
												// Removing the cached entry lets ExtChildListView
												// show the volume as selectable again the next time
												// it builds its rows.
												List<Download> downloads = (List<Download>) cacheManager.getCachePool().get("downloads");
												if(downloads != null){
													Iterator<Download> iterator = downloads.iterator();
													while(iterator.hasNext()){
														Download p = iterator.next();
														if(p.getPaperId() == d.getPaperId()&&p.getVolumelId() == d.getVolumelId()){
															iterator.remove();
														}
													}
												}
												// Sets the shared DownloadTask stop flag.
												DownloadTask.setStop(true);
												// Looper.prepare is called on this worker thread,
												// and the looper is quit before loop() so the
												// thread ends once the progress dialog is cancelled.
												Looper.prepare();
												DownloadCenterActivity activity = (DownloadCenterActivity) DownloadExtListView.this.getContext();
												Handler handler = activity.getHandler();
												Message msg = handler.obtainMessage();
												msg.what = 5;
												// The tag equals the row tag set below, so it
												// identifies this row in the message.
												msg.getData().putString("tag", d.getPaperId() + "_"+d.getVolumelId());
												handler.sendMessage(msg);
												progress.cancel();
												Looper.myLooper().quit();
												Looper.loop();
											};
										}.start();
									}
								}
							}).create().show();
					return true;
				}
			});
			
			// The tag "paperId_volumelId" matches the key used in progresses and in the delete
			// message.
			l.setTag(d.getPaperId()+"_"+d.getVolumelId());
			layout.addView(l, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * A linear scan that compares string forms, so paperId 12 matches a queue entry whose
	 * "paperId" is "12". It returns on the first match.
	 */
	private boolean isContains(int paperId,int volumelId){
		boolean contains = false;
		for(int i=0;i<DownloadTask.downloadingQueue.size();i++){
			Map<String,String> item = DownloadTask.downloadingQueue.get(i);
			if(item.get("paperId").toString().equals(paperId+"")&&item.get("volumelId").toString().equals(volumelId+"")){
				return true;
			}
		}
		return contains;
	}

	/**
	 * Constants for status codes 0 to 3, in that order.
	 */
	enum DownloadStatus {
		waiting, downloading, downloaded, failure
	}

	/**
	 * Maps 0 to waiting, 1 to downloading, 2 to downloaded and 3 to failure; any other code gives
	 * null.
	 */
	private DownloadStatus downloadStatus(int status) {
		DownloadStatus downloadStatus = null;
		if (status == 0) {
			downloadStatus = DownloadStatus.waiting;
		} else if (status == 1) {
			downloadStatus = DownloadStatus.downloading;
		} else if (status == 2) {
			downloadStatus = DownloadStatus.downloaded;
		} else if (status == 3) {
			downloadStatus = DownloadStatus.failure;
		}
		return downloadStatus;
	}
}
