/*
 * Singleton entry point for content loading. Each method fetches the DataModule from the
 * DefaultModuleManager, forwards its arguments and returns the module's result. The manager is
 * looked up once, when the singleton is built, and is not looked up again. The three list loaders
 * copy the module's list into a fresh ArrayList, so with a manager present callers get an empty
 * list rather than null when the module returns null or nothing. The other methods pass the
 * module's value through unchanged.
 */
package com.xy.activity.app.entry.factory;

import android.content.Context;

import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.component.module.data.DataModule;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataFactory {
	/**
	 * Created eagerly, so the constructor's manager lookup runs when the class initializes, and
	 * whatever it returns then is kept for the rest of the process.
	 */
	private static DataFactory instance = new DataFactory();
	
	private DefaultModuleManager moduleManager;
	
	private DataFactory() {
		this.moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
	}
	
	public static DataFactory getInstance() {
		return instance;
	}

	/**
	 * Only this loader checks moduleManager: with no manager it returns null, not an empty list,
	 * so callers must handle both null and empty.
	 */
	public List<Map<String, Object>> loadPaperDatas(Context context, int areaId) {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		
		if( moduleManager == null ) datas= null;
		else {
			DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);
			List<Map<String, Object>> data = dataModule.loadPaperDatas(context, areaId);
			if(data != null && data.size() > 0){
				datas.addAll(data);
			}
		}
		
		return datas;
	}

	/**
	 * Requires moduleManager and its DataModule to be available, as do all the methods after it;
	 * only loadPaperDatas tolerates a missing manager.
	 */
	public List<Map<String, Object>> loadAreaDatas(Context context, int areaId) {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);
		List<Map<String, Object>> data = dataModule.loadAreaDatas(context, areaId);
		// Copying means structural changes to the returned list leave the module's list untouched;
		// the maps inside are shared, not copied.
		if(data != null && data.size() > 0){
			datas.addAll(data);
		}
		
		return datas;
	}
	
	public List<Map<String, Object>> loadCategoryDatas(Context context, int areaId) {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);
		List<Map<String, Object>> data = dataModule.loadCategoryDatas(context, areaId);
		if(data != null && data.size() > 0){
			datas.addAll(data);
		}
		
		return datas;
	}
	
	public String loadPlateUrl(Context context, String volumelId, String plateId) {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);
		return dataModule.loadPlateUrl(context, volumelId, plateId);
	}

	public Map<String, Object> loadDefaultPlateDatas(Context context, String id, String volumelId){
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);
		return dataModule.loadDefaultPlateDatas(context, id, volumelId);
	}

	public Map<String, Object> loadPlateDatas(Context context, String id, Volumel v) {
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);		
		return dataModule.loadPlateDatas(context, id, v);
	}

	public int downloadRegionSrc(Context context, String srcUrl) {
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);		
		return dataModule.downloadRegionSrc(context, srcUrl);
	}

	public Map<String, Object> loadHotRegionDatas(Context context, String id) {
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);		
		return dataModule.loadHotRegionDatas(context, id);
	}

	public Map<String, Object> loadSearchResult(Context context, String longUrl) {
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);		
		return dataModule.loadSearchResult(context, longUrl);
	}

	public Map<String, Object> loadArticleDetail(Context context, String longurl) {
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);		
		return dataModule.loadArticleDetail(context, longurl);
	}

	@SuppressWarnings("unchecked")
	public Map loadNewFlashData(Context context, String areaId) {
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);		
		return dataModule.loadNewFlashData(context, areaId);
	}

	@SuppressWarnings("unchecked")
	public Map loadArticleAds(Context context, int articleId, int categoryId) {
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);		
		return dataModule.loadArticleAds(context, articleId, categoryId);
	}

	public Map<String, Object> loadPreviewHotRegionDatas(Context context, String url) {
		DataModule dataModule = (DataModule)moduleManager.getModule(DataModule.class);
		return dataModule.loadPreviewHotRegionDatas(context, url);
	}
}
