/*
 * Holds process-wide static fields shared between screens. Nothing synchronizes them, so each
 * reader sees whatever value was last stored.
 */
package com.xy.activity.app.entry;

import com.xy.activity.app.service.WendaoUser;

public class Global {
	/**
	 * Starts null. BootTask sets it from the product-id lookup and returns it, and while it stays
	 * null the boot screen does not move on; FlashMoreItemsActivity passes it to PaperFlashTask.
	 */
	public static String xyrbId = null;

	public static WendaoUser WENDAO_USER;
	public static String WENDAO_USERNAME;
	public static String WENDAO_PASSWORD;

	public static String DZZQ_USERNAME;
	public static String DZZQ_PASSWORD;
	public static String DZZQ_PAY_TYPE;
	
	public static String WENDAO_CUSTOMER_STATUS;
	public static String WENDAO_CUSTOMER_IP;
	public static String WENDAO_CUSTOMER_SUC;
	public static String WENDAO_CUSTOMER_USERNAME;
	public static String WENDAO_CUSTOMER_PASSWORD;

	public static String ditch = "android_phone";

	public static String TEST_PRICE = "0.01";

	public static String KEY_CONTAINER = "container";
	public static String KEY_PAPER_DATAS = "PaperDatas";
	public static String KEY_ADS_DATAS = "AdsDatas";

	public static boolean SHOW_ADS = false;
	
	public  static boolean show = true;

	public static String OFFLINE_LOAD_URL;
  
	public static int plateId;
	public static String plateName;
	public static int helpCount;
	public static int volumeId;
	public static String volumePublishDate;
	public static String volumeName;
	public static int productId;
	public static String productName;
	public static String articleId;
	public static String articleName;
	
	
	
}
