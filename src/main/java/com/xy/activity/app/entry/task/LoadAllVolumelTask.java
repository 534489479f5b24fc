/*
 * Builds the download center's paper list and its download button. doInBackground reads every
 * paper and download record, and stores the downloads in the shared cache pool under "downloads".
 * onPostExecute adds an ExtListView of the papers. The first tap on a paper runs LoadVolumelsTask,
 * which adds that paper's volumes in a frame tagged with the paper id. Later taps find the frame
 * by its tag and toggle its visibility. The download button checks ExtChildListView's static
 * selection and, once confirmed, greys the chosen items and starts a DownloadTask.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.DownloadCenterActivity;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.handler.DownloadHandler;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.entry.widget.ExtChildListView;
import com.xy.activity.app.entry.widget.ExtListView;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.List;
import java.util.Map;

public class LoadAllVolumelTask extends AsyncTask<Object, Integer, Object> {

	private Context context;

	private ScrollView dcFrame;

	private View downpanel;

	/**
	 * Looked up once from InstanceFactory when the task object is built, and shared by both
	 * background steps.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	@Override
	protected Object doInBackground(Object... params) {
		// Params: 0 the context, which is cast to DownloadCenterActivity for its progress calls; 1
		// the download panel that holds the scroll view and the download button.
		context = (Context) params[0];
		downpanel = (View) params[1];
		dcFrame = (ScrollView) downpanel.findViewById(R.id.dcScrollView);
		List<Paper> papers = PaperHandler.getInstance().queryAll();
		List<Download> downloads = DownloadHandler.getInstance().queryAll();
		cacheManager.getCachePool().put("downloads", downloads);
		return papers;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		((DownloadCenterActivity) context).closeProgress();
		ExtListView extListView = new ExtListView(context, (List<Paper>) result);
		dcFrame.addView(extListView);
		ExtListView.ExtListViewDelegate delegate = new ExtListView.ExtListViewDelegate() {

			@Override
			public void onItemClick(String paperId, String versionId, LinearLayout parent) {
				// The frame tag set in LoadVolumelsTask records that this paper's volumes are
				// already loaded. Each paper is fetched once and is afterwards only shown or
				// hidden.
				View v = (View) parent.findViewWithTag(paperId);
				if (v == null) {
					((DownloadCenterActivity) context).showProgress();
					Object[] objs = new Object[4];
					objs[0] = context;
					objs[1] = paperId;
					objs[2] = versionId;
					objs[3] = parent;
					new LoadVolumelsTask().execute(objs);
				} else if (v.getVisibility() == View.VISIBLE) {
					v.setVisibility(View.GONE);
				} else if (v.getVisibility() == View.GONE) {
					v.setVisibility(View.VISIBLE);
				}
			}
		};
		extListView.setDelegate(delegate);
		ImageButton gotoDownload = (ImageButton) downpanel.findViewById(R.id.gotoDownload);

		gotoDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Map<String, String>> collect = ExtChildListView.collect;
				// ExtChildListView.collect is static, so it holds selections made in any child
				// list, not just one paper's.
				if (collect.size() == 0) {
					Toast.makeText(context, "您还没有选择要下载的内容！", 2000).show();
				} else {
					Helpers.showDialog(context, R.string.tip, R.string.downloadTip, new int[] { R.string.ok, R.string.cancel }, new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Every view in downloadVolumelCache turns grey to mark its volume as
							// queued before the download starts.
							for (TextView view : ExtChildListView.downloadVolumelCache) {
								view.setTextColor(Color.GRAY);
							}
							Toast.makeText(context, "已加入下载队列！", 2000).show();
							Object[] objs = new Object[2];
							objs[0] = context;
							objs[1] = 1;
							new DownloadTask().execute(objs);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					} });
				}
			}
		});
	}

	/**
	 * Loads one paper's volumes through DataFactory using the paper and version ids, then appends
	 * them under the tapped row.
	 */
	class LoadVolumelsTask extends AsyncTask<Object, Integer, Object> {

		private LinearLayout parent;
		private String paperId;
		private String volumelId;

		@Override
		protected Object doInBackground(Object... params) {
			// Slot 0 is not read here; the outer task's context is used instead, so the outer task
			// must have run first.
			parent = (LinearLayout) params[3];
			paperId = params[1].toString();
			volumelId = params[2].toString();

			Map<String, Object> data = DataFactory.getInstance().loadDefaultPlateDatas(context, paperId, volumelId);

			List<Volumel> volumels = (List<Volumel>) data.get("listVolumel");
			return volumels;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			ExtChildListView childListView = new ExtChildListView(context, paperId, (List<Volumel>) result);
			FrameLayout frame = new FrameLayout(context);
			frame.setTag(paperId);
			frame.addView(childListView);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the frame spans the row's width and
			// is as tall as its content.
			parent.addView(frame, -1, -2);
			((DownloadCenterActivity) context).closeProgress();
		}
	}
}
