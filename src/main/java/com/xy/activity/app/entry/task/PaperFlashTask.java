/*
 * Fetches the flash items for one paper in the background, then hands them on to FlashViewLoader
 * through the shared cache pool. Params are context, paper id and parent layout, in that order.
 * The query list has the same shape LoadPaperTask uses. The paper id and result are stored under
 * "flashPaperId" and "flashes" before the loader is started with the "flash" tag.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.xy.activity.app.entry.loader.FlashViewLoader;
import com.xy.activity.app.service.logic.NewFlashLogic;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取某一版快讯
 */
public class PaperFlashTask extends AsyncTask<Object, Object, Object> {

	private Context context;

	private String paperId;

	private LinearLayout parent;

	// 缓存管理器
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	
	/**
	 * The parent given here is replaced by params[2] when doInBackground runs.
	 */
	public PaperFlashTask(LinearLayout parent) {
		this.parent = parent;
	}

	/** 后台处理 */
	@Override
	protected Object doInBackground(Object... params) {
		Helpers.showProgress();
		context = (Context) params[0];
		paperId = params[1].toString();
		parent = (LinearLayout) params[2];

		// 执行
		List<String> param = new ArrayList<String>();
		// The query list is paper id, empty string, "0", "10".
		param.add(paperId);
		param.add("");
		param.add("0");
		param.add("10");
		Map result = (Map) NewFlashLogic.getInstance().logic(context, param);

		return result;
	}

	/**
	 * 后台过程执行完毕后的过程
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// Both entries are written even when the result is null, overwriting any earlier paper's
		// values.
		cacheManager.getCachePool().put("flashPaperId", paperId);
		cacheManager.getCachePool().put("flashes", result);
		FlashViewLoader.getInstance().startLoader(context, parent, "flash");
	}
}
