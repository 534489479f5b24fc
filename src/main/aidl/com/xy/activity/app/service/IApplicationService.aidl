package com.xy.activity.app.service;

/**
 * 应用服务的远程接口
 */
interface IApplicationService {

	List loadPaperDatas();

	List loadAreaDatas();

	List loadCategoryDatas();

	String loadPlateUrl(String paperId, String volumeId);

	Map loadDefaultPlateData(String paperId, String volumelId);

	Map loadPlateData(String paperId, String volumelId);

	int downloadRegionSrc(String srcUrl);

	Map loadHotRegionDatas(String volume);

	List detectAppUpdate();

	void sendActionInfos();

	Map authCustomer(String account, String password);

	Map authDzzqbUser(String account, String password);

	boolean registerDzzqUser(String usermap, String password);

	void unlockDzzqUser(String user, String mm);

	void lockDzzqUser(String user, String mm);

	Map loadSearchResult(String url);

	Map loadArticleDetail(String url);

	boolean registerUser(String account, String password);

	Map registerWendaoUser(String account, String password);

	Map authUser(String account, String password, int eventid, int activityid);

	Map authWendaoUser(String account, String password);

	Map loadNewFlashData(String boardId);

	Map loadArticleAds(String paperId, String volume);

	Map loadConvenientServicesDatas(String paperId);

	Map loadClassificationAdsDatas(in List<String> params);

	Map loadClassificationStoreDatas(in List<String> params);

	Map loadClassificationAdsDetailDatas(in List<String> params);

	Map loadClassificationStoreDetailDatas(in List<String> params);

	Map loadPrizeRecordDatas(in List<String> params);

	Map loadPrizeRecordDetailDatas(in List<String> params);

	Map loadDrawLotteryDatas(in List<String> params);

	Map previewHotRegionDatas(String eid);
}
