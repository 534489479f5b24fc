/*
 * Loads the first batch of flash items for the paper identified by Global.xyrbId and fills the
 * home ListView with them. doInBackground stores four positional params: context, list view,
 * progress bar and bottom layer. It then calls NewFlashLogic. On failure onPostExecute shows a
 * toast. On success it adds an ad header filled by LoadAdsTask, builds a ContentDisplyer whose
 * WebView client toggles the shared progress indicator and injects a file-server address into each
 * loaded page, and sets the list adapter. The back handler of uiDelegate relies on a FrameLayout
 * cached under "container".
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.adapter.MainHomeFlashListAdapter;
import com.xy.activity.app.entry.task.xyyb.LoadAdsTask;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.app.service.logic.NewFlashLogic;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 报版读取
 */
public class LoadPaperTask extends AsyncTask<Object, Integer, Object> {

	// 上下文
	private Context context;

	// 报版内容视图
	private ListView refreshListView;

	// 加载进度条
	private ProgressBar loadingProgress;

	/** 图片的顺序属性列表 */
	private List<Map<String, Object>> orderPicturesList;

	/** 标识图片的读取次序， 即从第一个图片开始读取 */
	private int k;

	private List cacheDatas;

	// 底部浮层
	private LinearLayout fadeList;

	// 内容显示器
	private ContentDisplyer contentDisplayer;

	// 缓存管理器
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);

	private static ArrayList<TimerTask> taskCache = new ArrayList<TimerTask>();

	/**
	 * Handed to the ContentDisplyer built in onPostExecute; a back click shows and focuses the
	 * container's first child again, releases the displayer and drops the container's last child.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {
		}

		@Override
		public void onBackClick(Context c) {
			// Expects a FrameLayout already cached under "container"; the cast fails if another
			// type was stored there.
			FrameLayout container = (FrameLayout) cacheManager.getCachePool()
					.get("container");
			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt(container.getChildCount() - 1);
			}
		}
	};

	// 定时器
	private static Timer timer = new Timer();

	/**
	 * 后台处理
	 */
	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		refreshListView = (ListView) params[1];
		loadingProgress = (ProgressBar) params[2];
		fadeList = (LinearLayout) params[3];
		// 执行
		List<String> param = new ArrayList<String>();
		// The query list is paper id, empty string, "0", "10", the same shape PaperFlashTask
		// sends.
		param.add(Global.xyrbId);
		param.add("");
		param.add("0");
		param.add("10");
		Log.d("hu", "Resolution.getInstance().getScreenHeight() = "
				+ Resolution.getInstance().getScreenHeight());
		Map datas = (Map) NewFlashLogic.getInstance().logic(context, param);
		return datas;
	}

	/**
	 * 后台过程执行完毕后的过程
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null or empty map is reported as a network failure.
		if (result == null || ((Map<String, Object>) result).size() == 0) {
			Toast.makeText(context, "请求失败，请检查您的网络！", 2000).show();
			loadingProgress.setVisibility(View.GONE);
		} else {
			Logger.debug("load paper task on post execute");
			// 初始化广告条（需要刷新时共用）
			LinearLayout guanggao = (LinearLayout) View.inflate(context,
					R.layout.shouye_guanggao, null);
			// The header is added before setAdapter below, because older ListView versions reject
			// headers added after an adapter is set.
			refreshListView.addHeaderView(guanggao);
			// 加载广告条
			Object[] params = new Object[3];
			params[0] = context;
			params[1] = guanggao;
			new LoadAdsTask().execute(params);

			// 显示行版列表
			if (result != null) {
				contentDisplayer = new ContentDisplyer(context, uiDelegate);
				contentDisplayer.getWebView().setWebViewClient(
						new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								// Closes the progress indicator opened in onPageStarted.
								Helpers.closeProgress();
								contentDisplayer.callback();
								// Defaults to the CDMA server; a linked-network name containing
								// "cuc" switches to the EVDO server, while "ctc" keeps the
								// default.
								String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
								String net = AppNet.getLinkedNet();
								if (net.contains("ctc")) {
									fileServer = ServerURLProvider.CDMA_FILE_SERVER;
								} else if (net.contains("cuc")) {
									fileServer = ServerURLProvider.EVDO_FILE_SERVER;
								}
								// Runs after the page has finished loading, so the page's getsrc
								// function exists when it is called with the chosen server
								// address.
								contentDisplayer
										.loadUrl("javascript:getsrc('"
												+ fileServer + "')");
							}

							@Override
							public void onPageStarted(WebView view, String url,
									Bitmap favicon) {
								super.onPageStarted(view, url, favicon);
								Helpers.showProgress();
							}
						});
				// The adapter receives the raw result map together with the list view it fills.
				MainHomeFlashListAdapter paperListAdapter = new MainHomeFlashListAdapter(
						context, result, refreshListView);
				refreshListView.setAdapter(paperListAdapter);
				// 输出底部浮层的位置
				Log.d("hu", "fadeList = " + fadeList.getTop() + "---"
						+ fadeList.getBottom());
			}

			// The progress bar is hidden on the success path too, matching the failure branch.
			loadingProgress.setVisibility(View.GONE);
		}
	}
}
