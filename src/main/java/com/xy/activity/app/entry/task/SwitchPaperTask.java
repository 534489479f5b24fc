/*
 * Filters the cached paper list by area or category and passes the result to LoadPaperTask.
 * doInBackground reads the list stored under "PaperDatas" in the cache pool. It keeps items whose
 * id list contains the requested id, and an id of "0" keeps the whole list. onPostExecute starts
 * LoadPaperTask with the list view and progress bar received as arguments.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 切换杂志分类[按地域或类别]时获取相应数据
 * 
 */
public class SwitchPaperTask extends AsyncTask<Object, Integer, List<Map<String, Object>>> {

	private Context context;

	private ProgressBar loadingProgress;
	private ListView refreshListView;

	private String type;

	private String id;

	/**
	 * Resolved when the task is constructed; a null manager makes doInBackground return null, so
	 * no LoadPaperTask is started.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);

	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		type = params[0].toString();
		id = params[1].toString();
		context = (Context) params[2];
		refreshListView = (ListView) params[3];
		loadingProgress = (ProgressBar) params[4];

		if (cacheManager == null) {
			return null;
		}

		List<Map<String, Object>> datas = (List<Map<String, Object>>) cacheManager.getCachePool().get("PaperDatas");

		// An id of "0" skips filtering and returns the cached list itself.
		if ("0".equals(id)) {
			return datas;
		}

		List<Map<String, Object>> goalDatas = new ArrayList<Map<String, Object>>();

		// Area filtering uses "itemAreaIds" and category filtering uses "itemCategoryIds"; any
		// other type leaves goalDatas empty.
		if ("area".equals(type)) {
			for (int i = 0; i < datas.size(); i++) {
				Map<String, Object> item = datas.get(i);
				String categoryIds = item.get("itemAreaIds").toString();
				List<String> ids = (List<String>) Helpers.stringToCollection(categoryIds);
				// An item is added once for each matching id, so an id listed twice adds the item
				// twice.
				for (String itemId : ids) {
					if (itemId.equals(id)) {
						goalDatas.add(item);
					}
				}
			}
		} else if ("category".equals(type)) {
			for (int i = 0; i < datas.size(); i++) {
				Map<String, Object> item = datas.get(i);
				String categoryIds = item.get("itemCategoryIds").toString();
				List<String> ids = (List<String>) Helpers.stringToCollection(categoryIds);
				for (String itemId : ids) {
					if (itemId.equals(id)) {
						goalDatas.add(item);
					}
				}
			}
		}

		return goalDatas;
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);

		if (result != null) {
			// The order of these values is the argument order LoadPaperTask expects.
			Object[] objs = new Object[] { context, refreshListView, loadingProgress, result };
			new LoadPaperTask().execute(objs);
		}
	}
}
