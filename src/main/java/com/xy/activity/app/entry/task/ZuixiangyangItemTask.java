/*
 * Loads one item's detail by id on a worker thread. It then stores the result map in the shared
 * cache pool under "zuixiangyangItem" and starts the item view loader on parent. The cache is
 * written before startLoader is called, and a null result is stored the same way.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.xy.activity.app.entry.loader.ZuixiangyangItemViewLoader;
import com.xy.activity.app.service.logic.ZuixiangyangItemLogic;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZuixiangyangItemTask extends AsyncTask<Object,Object,Object>{
  
	private Context context;
	private LinearLayout parent;
	private String id;
	
	private CacheManager cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);


	public ZuixiangyangItemTask(LinearLayout ll) {
		super();
		this.parent = ll;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The progress indicator opened here is closed in onPostExecute once the load has
		// finished.
		Helpers.showProgress();
		context = (Context)params[0];
		// Arguments must be a Context first and then the item id string.
		id = (String)params[1];
		List<String> param = new ArrayList<String>();
		param.add(id);
		Map result = (Map) ZuixiangyangItemLogic.getInstance().logic(context, param);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		cacheManager.getCachePool().put("zuixiangyangItem", result);
		ZuixiangyangItemViewLoader.getInstance().startLoader(context, parent, "zuixiangyangitem");
	}
}
