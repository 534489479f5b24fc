/*
 * Loads newspaper data off the UI thread and turns it into a list of clickable paper rows.
 * doInBackground takes a Context and a LinearLayout as its first two params and asks the
 * NewsPaperModule of the application's ZChat for a data map. onPostExecute then runs on the UI
 * thread. It builds one ContentDisplyer, checks the map's "products" list and fills the layout
 * with one row per Paper. Each row's click starts a LoadDefautlPlateDataTask that is handed that
 * same displayer.
 */
package com.xy.activity.app.entry.task.xyyb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.LauncherApplication;
import com.xy.activity.app.entry.adapter.ProductListItem;
import com.xy.activity.app.entry.task.LoadDefautlPlateDataTask;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.module.xyyb.NewsPaperModule;
import com.xy.activity.component.module.xyyb.ZChat;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class LoadHomePageTopicsTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Used only by the back handler, to fetch the "container" FrameLayout from its cache pool.
	 */
	private CacheManager		cacheManager	= (CacheManager) InstanceFactory.getInstance().getInstance(
														DefaultCacheManager.class);
	private LinearLayout		homePageContent;
	private Context				context;
	private TextView			mtextView;
	private ContentDisplyer		contentDisplayer;
	
	/**
	 * On back, the cached "container" must be a FrameLayout. If it has a child, the first child is
	 * shown and focused again, the displayer is released, and the last (top-most) child is
	 * removed.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {
		
		public void onScaleClick() {
		}
		
		public void onBackClick(Context c) {
			FrameLayout container = (FrameLayout) cacheManager.getCachePool().get("container");
			if(container.getChildAt(0) != null){
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt(container.getChildCount()-1);
			}
		}
	};

	@Override
	protected Object doInBackground(Object... params) {
		// Both params are cast without checks. These fields are set here on the worker thread and
		// read later in onPostExecute and in the click handlers.
		context = (Context) params[0];
		homePageContent = (LinearLayout) params[1];
		ZChat zchat = LauncherApplication.getZChat();
		NewsPaperModule newsPaperModule = (NewsPaperModule) zchat.getModuleManager().getModule(
				NewsPaperModule.class);
		Log.d("hu", "map hahaha");
		// The map is returned unchanged. A null or empty map ends up as a toast in onPostExecute.
		Map<String, Object> map = newsPaperModule.loadPaperDatas(context);
		Log.d("hu", "map = " + map);
		return map;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// The displayer is created only when there is a result, once per run, and every row's
		// click handler shares it.
		if(result != null){
			
			contentDisplayer = new ContentDisplyer(context, uiDelegate);
			contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Helpers.closeProgress();
					contentDisplayer.callback();
					// The file server starts as the CDMA server. A net name containing "cuc"
					// switches it to the EVDO server, and "ctc" keeps the default. Once the page
					// finishes loading, the chosen value is passed to the page's getsrc JavaScript
					// function.
					String filepath = ServerURLProvider.CDMA_FILE_SERVER;
					String net = AppNet.getLinkedNet();
					if (net.contains("ctc")) {
						filepath = ServerURLProvider.CDMA_FILE_SERVER;
					} else if (net.contains("cuc")) {
						filepath = ServerURLProvider.EVDO_FILE_SERVER;
					}
					contentDisplayer.loadUrl("javascript:getsrc('"+filepath+"')");

				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Progress is shown when a page starts loading and closed again in
					// onPageFinished.
					Helpers.showProgress();
					
				}
				
			});
		}
		// A null or empty map and a missing or empty "products" list both show the same short
		// toast and leave the layout untouched.
		Map<String, Object> homePageTopicsMap = (Map<String, Object>) result;
		if (homePageTopicsMap == null || homePageTopicsMap.size() == 0) {
			Toast.makeText(context, "\u6c92\u6709\u62a5\u520a", Toast.LENGTH_SHORT).show();
			return;
		}
		List<Paper> papers = (List<Paper>) homePageTopicsMap.get("products");
		if (papers == null || papers.size() == 0) {
			Toast.makeText(context, "\u6c92\u6709\u62a5\u520a", Toast.LENGTH_SHORT).show();
			return;
		}
		// Old rows are cleared first so that a repeated run does not stack duplicate rows.
		if (homePageContent.getChildCount() != 0) {
			homePageContent.removeAllViews();
		}
		// Each row is full width and 18.5% of the screen height tall, so an 800 px screen gives
		// 148 px rows.
		for (int i = 0; i < papers.size(); i++) {
			final ProductListItem proItem = new ProductListItem(context, papers.get(i));
			proItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Helpers.showProgress();
					// The Paper is taken from the row's tag, not from the list index captured at
					// creation.
					Paper paper = (Paper) proItem.getTag();
					Global.volumePublishDate = new SimpleDateFormat("yyyy-MM-dd")
							.format(paper.getUpdateTime());
					Intent readIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putInt("plateId", paper.getId());
					// The version id is parsed as an int, so a non-numeric value throws
					// NumberFormatException inside the click.
					mBundle.putInt("volumelId", Integer.parseInt(paper.getVersionId()));
					mBundle.putString("volumelName", paper.getVersionName());
					mBundle.putBoolean("isDownloadedRead", false);
					readIntent.putExtras(mBundle);
					// The task params are, in order: the context, the paper id, the shared
					// displayer and the numeric version id.
					Object[] objs = new Object[] {context,paper.getId(),contentDisplayer,Integer.parseInt(paper.getVersionId())};
					LoadDefautlPlateDataTask	task = new LoadDefautlPlateDataTask();
					task.execute(objs);
				}
			});
			homePageContent.addView(proItem, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.185)));
		}
		Helpers.closeProgress();
	}

}
