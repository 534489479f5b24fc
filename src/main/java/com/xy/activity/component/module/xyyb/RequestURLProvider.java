/*
 * Holds server paths that callers append to a network base such as AppNet.getLinkedNet(). Each #
 * is a slot filled from an argument list in order, as PaperServiceLogic does through
 * Helpers.combinaStr.
 */
package com.xy.activity.component.module.xyyb;

import com.xy.activity.core.URLProvider;

public class RequestURLProvider extends URLProvider {
	
    /**
     * One slot, for serialInfo; customerCode is fixed in the path.
     */
    public static final String LOAD_HOME = 
    		"/wendao/custombuilt/queryProductsByCustomerCodeAction.action?customerCode=xiangyang&serialInfo=#";

    public static final String LOAD_PAPER = 
    		"/wendao/custombuilt/queryProductByProductCodeAction.action?productCode=#";
    
    public static final String LOAD_SECOND_HOME = 
    		"/wendao/nav/loadSecondHomeAction.action?productId=#&isNew=1";
    
	/**
	 * Has no # slot, and its last parameter is left empty.
	 */
	public static final String ADS_URL = 
			"/wendao/manage/queryAds4CustomPhoneAction.action?productCode=xyrb" + "&productCode=xywb&produtCode=";

    public static final String SEARCH_PLATE =
    		"/wendao/nav/searchPlateAction.action?productId=#&volumelId=#";
    
    public static final String HOT_URL =
    		"/wendao/manage/getHotkeys.action";
    
    public static final String SEARCH_REGION =
    		"/wendao/nav/searchRegionAction.action?regionId=#";
    
    /**
     * Two slots joined by a hyphen inside a single id value, so two arguments are needed.
     */
    public static final String SHARE_URL = 
    		"/wendao/viewPlate.action?id=#-#";
    
    public static final String OBTAIN_VERSION_URL = 
    		"/version/updateVersion/getVersionByDitch.action?ditch=android_xyyb";
	
	/** 升级的APK */
	public static final String UPGRADE_APK_URL = "/version/down.action?ditch=#&filename=#";
	/** 升级的信息 */
	public static final String UPGRADE_INFO_URL = "/releaseNote/RN.txt";

    public static final String ARTICLE_DETAIL =
    		"/wendao/nav/getArticleContentAction.action?articleId=#";
    
    public static final String FLASH_DETAIL =
    		"/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#";
  
    /**
     * Not final, unlike the identical FLASH_DETAIL, so it and the other non-final paths below can
     * be reassigned at run time.
     */
    public static String NEW_FLASH_DETAIL = 
    		"/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#";

    public static final String PREVIEW_SEARCH_REGION = 
    		"/wendao/nav/searchPreviewRegionAction.action?regionId=#";
    
    public static String USER_REGISTER =
    		"/wendao/pay/userRegister.action?name=#&passWord=#";
    
    /**
     * Four slots, filled in the order name, passWord, productId, volumeId.
     */
    public static String USER_AUTH =
    		"/wendao/pay/userLogin.action?name=#&passWord=#&productId=#&volumeId=#";
    
    public static final String CUSTOMER_AUTH_URL = "/wendao/nav/previewAction.action?userName=#&password=#";
    
    public static String USER_LOGIN =
    		"/wendao/member/loginAction.action?userName=#&userPwd=#";
    
    public static String PAY_CALLBACK =
    		"/wendao/pay/savePaymentData.action";
    
    public static String New_SHARE_URL = 
    		"/wendao/web/queryProductByIdAction.action?productId=#&vid=#&plateId=#";
    
    /**
     * Four slots, filled in the order productId, topicId, start, length.
     */
    public static String NEW_FLASH = 
    		"/wendao/newsFlashClient/getNewsFlash.action?productId=#&topicId=#&start=#&length=#";

    public static final String FEED_BACK =
    		"/wendao/nav/feedbackAction.action";
    
    public static final String UPLOAD_ACTION_DATA = "/wendao/nav/uploadDeviceActionDataAction.action";
    
    public static final String SEARCH_ENGINE =
    		"/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#";
    
    public static final String SYSTEM_PUSH = "/wendao/notice/getProductsChangeDetail.action?deviceId=#"; 
    
}
