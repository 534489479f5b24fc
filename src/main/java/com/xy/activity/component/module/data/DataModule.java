/*
 * Gives screens one object for reading newspaper data. initialize fetches the DataService from the
 * manager's ServiceManager, and each load, lookup and download method passes its arguments
 * straight to the DataService method of the same name and returns its result unchanged. Calls need
 * initialize to have run first, since until then dataService is null and any method would throw
 * NullPointerException.
 */
package com.xy.activity.component.module.data;

import android.content.Context;

import com.xy.activity.component.module.AbstractModule;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.service.data.DataService;

import java.util.List;
import java.util.Map;

public class DataModule extends AbstractModule {

    /**
     * Set only in initialize and null before that.
     */
    private DataService dataService;

    public DataModule(ModuleManager manager) {
        super(manager);
    }

    @Override
    public String getDescription() {
        // Both description and name are null, so the addModule error log shows null as this
        // module's name.
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initialize() {
        dataService = (DataService) manager.getServiceManager().getService(DataService.class);
    }

    /**
     * volumelPage is passed through untouched, and this class applies no paging of its own.
     */
    public List<Map<String, Object>> loadPaperDatas(Context context, int volumelPage) {
        return dataService.loadPaperDatas(context, volumelPage);
    }

    public List<Map<String, Object>> loadAreaDatas(Context context, int areaId) {
        return dataService.loadAreaDatas(context, areaId);
    }

    public List<Map<String, Object>> loadCategoryDatas(Context context, int sectionTagId) {
        return dataService.loadCategoryDatas(context, sectionTagId);
    }

    public String loadPlateUrl(Context context, String newspaperUId, String plainUrl) {
        return dataService.loadPlateUrl(context, newspaperUId, plainUrl);
    }

    public Map<String, Object> loadDefaultPlateDatas(Context context, String xmlPath, String uId) {
        return dataService.loadDefaultPlateDatas(context, xmlPath, uId);
    }

    public Map<String, Object> loadPlateDatas(Context context, String xmlPath, Volumel volumelInstance) {
        return dataService.loadPlateDatas(context, xmlPath, volumelInstance);
    }

    /**
     * Returns the int that DataService.downloadRegionSrc reports, with no change or check here.
     */
    public int downloadRegionSrc(Context context, String imagePath) {
        return dataService.downloadRegionSrc(context, imagePath);
    }

    public Map<String, Object> loadHotRegionDatas(Context context, String xmlPath) {
        return dataService.loadHotRegionDatas(context, xmlPath);
    }

    public Map<String, Object> loadSearchResult(Context context, String keyWord) {
        return dataService.loadSearchResult(context, keyWord);
    }

    public Map<String, Object> loadArticleDetail(Context context, String url) {
        return dataService.loadArticleDetail(context, url);
    }

    public Map loadNewFlashData(Context context, String productId) {
        return dataService.loadNewFlashData(context, productId);
    }


    /**
     * productId is an int here but a String in loadNewFlashData, and each is passed to DataService
     * as given.
     */
    public Map loadArticleAds(Context context, int productId, int volumeId) {
        return dataService.loadArticleAds(context, productId, volumeId);
    }

    public Map<String, Object> loadPreviewHotRegionDatas(Context context, String xmlPath) {
        return dataService.loadPreviewHotRegionDatas(context, xmlPath);
    }
}
