/*
 * Builds the main content screen and starts ZuixiangyangMainTask to fill its content container.
 * The instance is a singleton created on the first getInstance call. startLoader stores context,
 * parent and key, and runs isExist before loader(). If a view cached under that key is still
 * attached, isExist empties that view's parent container first.
 */
package com.xy.activity.app.entry.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.task.ZuixiangyangMainTask;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

public class XiangyangZuiVideoViewLoader extends AbstractViewLoader{
	
	private static XiangyangZuiVideoViewLoader instance;
	
	public static XiangyangZuiVideoViewLoader getInstance(){
		if(instance == null){
			instance = new XiangyangZuiVideoViewLoader();
		}
		return instance;
	}
	
	private View micropaperContentView;
	/**
	 * This field hides the inherited cacheManager, so every use in this class goes through this
	 * InstanceFactory lookup.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private boolean isExist(){
		if(this.cacheManager != null){
			View _vv = (View)this.cacheManager.getCachePool().get(key);
			if(_vv != null){	
				if(_vv.getParent() != null){
					Logger.debug("add view and remove all views");
					ViewGroup p = (ViewGroup)_vv.getParent();
					// Removes every child of the cached view's parent, not only the cached view.
					// It returns true only in this case.
					p.removeAllViews();
					return true;
				}	
			}
		}
		return false;
	}
	
	@Override
	public void startLoader(Context context, ViewGroup parent, String key) {
		this.context = context;
		this.parent = parent;
		this.key = key;
		isExist();
		loader();
	}
	@Override
	public void loader() {
		// Any open progress indicator is closed before the new view is built.
		Helpers.closeProgress();
		micropaperContentView = View.inflate(context, R.layout.zuixiangyang, null);
		
		LinearLayout micropaper_layout = (LinearLayout)micropaperContentView.findViewById(R.id.micropaper_layout);
		micropaper_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.093)));
		
		ViewGroup micropaperContent = (ViewGroup) micropaperContentView.findViewById(R.id.micropaperContent);
		// Stored under the fixed key "zuixiangyang", so isExist finds it on a later call only when
		// that is the key passed to startLoader.
		this.cacheManager.getCachePool().put("zuixiangyang", micropaperContentView);
		parent.addView(micropaperContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		// Only slots 0 and 1 are filled, with the context and the container the task fills; slots
		// 2 and 3 stay null.
		Object[] objs = new Object[4];
		objs[0] = context;
		objs[1] = micropaperContent;
		new ZuixiangyangMainTask().execute(objs);
	}

}
