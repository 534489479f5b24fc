/*
 * URL path templates for the server's actions, most given relative to a server base address and a
 * few as absolute addresses. Each '#' marks a slot that combinaURL from URLProvider fills with
 * list entries in order; for example SHARE_URL with ["12","3"] becomes
 * "/wendao/viewPlate.action?id=12-3". LOAD_HOME also holds an '@' marker, which combinaURL does
 * not replace. Constants without final, such as New_SHARE_URL and the member, store and lottery
 * templates, are plain static fields and can be reassigned at runtime, so every reader sees the
 * change.
 */
package com.xy.activity.core;

/**
 * 请求地址提供程序
 * 
 */
public class RequestURLProvider extends URLProvider {

	/** 获取版本URL **/
	public static final String OBTAIN_VERSION_URL = "/updateVersion/getVersionByDitch.action?ditch=android_xyyb";
	/** 发布地址 **/
	public static final String RELEASE = "/wendao/sphone/tologin.action";
	/** 获取广告URL **/
	public static final String ADS_URL = "/wendao/manage/getAdsPhone.action";
	/** 获取升级信息描述URL **/
	public static final String UPGRADE_INFO_URL = "/releaseNote/RN.txt";
	/** 加载首页 **/
	public static final String LOAD_HOME = "/wendao/nav/loadHomeNewAction.action?terminalInfo=@android&serialId=#";
	/** 查询版报的相关文章的URL **/
	public static final String SEARCH_PLATE = "/wendao/nav/searchPlateAction.action?productId=#&volumelId=#";
	/** 查询区域内容 **/
	public static final String SEARCH_REGION = "/wendao/nav/searchRegionAction.action?regionId=#";
	/** 查询文章内容的URL **/
	public static final String ARTICLE_DETAIL = "/wendao/nav/getArticleContentAction.action?articleId=#";
	/** 消息详情 **/
	public static final String FLASH_DETAIL = "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#";
	/** 意见反馈URL **/
	public static final String FEED_BACK = "/wendao/nav/feedbackAction.action";
	/** 登陆URL **/
	public static final String CUSTOMER_AUTH_URL = "/wendao/nav/previewAction.action?userName=#&password=#";
	/** 分享URL **/
	public static final String SHARE_URL = "/wendao/viewPlate.action?id=#-#";
	/** 新分享URL **/
	public static String New_SHARE_URL = "/wendao/web/queryProductByIdAction.action?productId=#&vid=#&plateId=#";
	/** 获取单期预览内容 */
	public static final String PREVIEW_SEARCH_REGION = "/wendao/nav/searchPreviewRegionAction.action?regionId=#";
	/** 搜索引擎 */
	public static final String SEARCH_ENGINE = "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#";
	/** 热搜词URL */
	public static final String HOT_URL = "/wendao/manage/getHotkeys.action";
	/**专区尚品**/
	public static final String MORE_WONDERFUL="/zshg/";
	
	/**
	 * Relative path with no placeholders, unlike the absolute wallet addresses below it.
	 */
	public static final String DZZQB_WENDAO_CALLBACK = "/wendao/pay/paymentAction.action";
	/**
	 * Absolute address, so it must not be prefixed with a server base; parameters fill in the
	 * order userid, then pwd.
	 */
	public static final String DZZQB_USER_AUTH = "http://www.wallet-service.example/service/userservice2.aspx?userid=#&pwd=#";
	/**
	 * Same two-slot pattern as DZZQB_USER_AUTH but on the registration page, so it takes userid
	 * and pwd in that order.
	 */
	public static final String DZZQB_USER_REGISTER = "http://www.wallet-service.example/service/useraddservice2.aspx?userid=#&pwd=#";
	/**
	 * Same page as DZZQB_USER_AUTH with a third slot, so the parameter list needs three entries in
	 * order: userid, pwd, islock.
	 */
	public static final String DZZQB_USER_LOCK = "http://www.wallet-service.example/service/userservice2.aspx?userid=#&pwd=#&islock=#";
	/** 电子钱包发起支付，付款状态回调接口*/
	public static final String DZZQB_PAY_CALLBACK = "http://www.wallet-service.example/service/payCallback.aspx";
	
	/** 创建栏目获取产品id **/
	public static final String GET_PRODECTID="/wendao/custombuilt/queryProductByProductCodeAction.action?productCode=#";
	
	/** 加载栏目消息url **/
	public static String NEW_FLASH ="/wendao/newsFlashClient/getNewsFlash.action?productId=#&topicId=#&start=#&length=#";
	/** 加载最襄阳栏目 **/
	public static String ZUIXIANGYANG_MAIN ="/client/queryVideosAction.action?type=#&userId=#&start=#&size=#";
	/** 获取最襄阳条目 **/
	public static String ZUIXIANGYANG_ITEM ="/client/queryVideoByIdAction.action?id=#";
	/** 获取襄阳制作栏目 **/
	public static String XIANGYANG_MAKING_MAIN ="/client/queryJournalsAction.action?type=#&userId=#&start=#&size=#";
	/** 获取襄阳制作详情 **/
	public static String XIANGYANG_MAKING_ITEM ="/client/queryJournalByIdAction.action?id=#";
	/** 消息详情 **/
	public static String NEW_FLASH_DETAIL="/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#";
	
	/** 加载二级首页栏目url **/
	public static final String LOAD_SECOND_HOME = "/wendao/nav/loadSecondHomeAction.action?productId=#&isNew=1"; 
	
	/**  获取分享电子版报图片 **/
	public static final String WEIBO_SHARE_PIC="/wendao/nav/queryPlateImgAction.action?plateId=#";
	
	/** 创建栏目用户注册 **/
	public static String USER_REGISTER="/wendao/pay/userRegister.action?name=#&passWord=#";
	
	/** 创建栏目用户登录 **/
	public static String USER_AUTH="/wendao/pay/userLogin.action?name=#&passWord=#&productId=#&volumeId=#";
	
	/** 会员登录 **/
	public static String USER_LOGIN="/wendao/member/loginAction.action?userName=#&userPwd=#";
	
	/** 创建栏目回调接口 **/
	public static String PAY_CALLBACK="/wendao/pay/savePaymentData.action";

	/** 获取文章广告 **/
	public static String ARTICLE_ADS="/wendao/nav/loadAdvertisementPublish.action?productId=#&volumeId=#&publicationChannel=1";
	
	/**便民服务分类列表**/
	public static String CONVENIENT_SERVICE="/wendao/store/queryBDAndTypeAction.action";
	/**便民服务广告列表**/
	public static String CLASSIFICATION_ADS="/wendao/store/queryAdversAction.action?areaId=#&bdId=#&typeId=#&currentPage=#&page.pageSize=#";
	/**便民服务商家列表**/
	public static String CLASSIFICATION_STORE="/wendao/store/queryStoresAction.action?areaId=#&bdId=#&typeId=#&currentPage=#&page.pageSize=#";
	/**便民服务广告详细内容**/
	public static String ADVERTISEMENT_DETAIL="/wendao/store/queryAdverByIdAction.action?adverId=#";
	/**便民服务商家详细内容**/
	public static String STORE_DETAIL="/wendao/store/queryStoreByIdAction.action?storeId=#";
	/**领取奖券和查看领取记录**/
	public static String PRIZE_RECORD="/wendao/member/queryExchangesAction.action?memberId=#";
	/**查看兑奖详细**/
	public static String PRIZE_RECORD_DETAIL="/wendao/member/queryPrizeByIdAction.action?prizeId=#";
	/**幸运大抽奖**/
	public static String DRAW_LOTTERY="/wendao/member/drawLotteryAction.action?memberId=#";
	
	/** 上传用户操作数据 */
	public static final String UPLOAD_ACTION_DATA = "/wendao/nav/uploadDeviceActionDataAction.action";
	
	/** 系统推送消息*/
	public static final String SYSTEM_PUSH ="/wendao/notice/getProductsChangeDetail.action?deviceId=#";

	/** 升级APK文件 */
	public static final String UPGRADE_APK_URL = "/updateVersion/updateVersion.action?versionId=#&ditch=#";
	/** 下载升级APK文件 */
	public static final String UPGRADE_APK_URLD = "/down.action?ditch=#&filename=#";
	
}
