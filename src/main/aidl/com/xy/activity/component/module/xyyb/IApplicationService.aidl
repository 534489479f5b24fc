package com.xy.activity.component.module.xyyb;

/**
 * 报纸模块服务(ZChatService)的远程接口
 */
interface IApplicationService {

	Map test(in List<String> param);

	Map loadPaper(String paperId);

	Map loadPaperDatas();

	Map loadDefaultPlateData(String code, String volumeId);

	int downloadRegionSrc(String src);

	Map loadPlateData(String paperId, String volumeId);

	Map loadHotRegionDatas(String regions);

	Map previewHotRegionDatas(String regions);

	Map authCustomer(String user, String password);

	List detectAppUpdate();
}
