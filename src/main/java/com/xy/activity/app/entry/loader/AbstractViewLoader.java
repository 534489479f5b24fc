/*
 * Base for the singleton view loaders. startLoader stores the context, parent and key, then takes
 * one of two paths. It either reattaches a view held in the shared cache pool under key, or calls
 * the subclass's loader to build one. onResume runs on both paths. Subclasses read the stored
 * fields in loader and in their listeners.
 */
package com.xy.activity.app.entry.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

public abstract class AbstractViewLoader implements IViewLoader {
	protected CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
		.getInstance(DefaultCacheManager.class);
	
	protected Context context;
	protected ViewGroup parent;
	protected String key;
	
	/**
	 * Loader content view.
	 */
	public abstract void loader();
	
	/**
	 *  if the view had been create.
	 */
	private boolean isExist() {
		if (cacheManager != null) {
			Object obj = cacheManager.getCachePool().get(key);
			View v = (View) obj;
			if (v != null && v.getParent() == null) {
				Logger.debug("add view");
				
				parent.addView((View) obj);
				return true;
			} else if (v != null && v.getParent() != null){
				Logger.debug("add view and remove all views");
				
				((ViewGroup) v.getParent()).removeAllViews();
				parent.addView((View) obj);
				return true;
			}
		}
		return false;
	}
	
	protected void onResume() {}
	
	@Override
	public void startLoader(Context context, ViewGroup parent, String key) {
		
		this.context = context;
		this.parent = parent;
		this.key = key;
		
		if (isExist()) {
			onResume();
		} else {
			loader();
			onResume();
		}
	}
}
