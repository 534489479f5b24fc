package com.xy.activity.core;

/**
 * 
 * 地址服务器提供程序
 * 
 */
public class ServerURLProvider extends URLProvider {

	/** ping服务的地址 **/
	public static String PING_CDMA_SERVER = "ctc.appserver.example";
	/** ping EVDO服务的地址 **/
	public static String PING_EVDO_SERVER = "cuc.appserver.example";
	/** 地址服务器，CDMA通道 **/
	public static String CDMA_SERVER = "http://ctc.appserver.example";
	/** 地址服务器，EVDO通道 **/
	public static String EVDO_SERVER = "http://cuc.appserver.example";
	/** CDMA下载服务器，CDMA 通道 */
	public static String CDMA_FILE_SERVER = "http://ctc.appserver.example:8888/";
	/** 下载服务器，EVDO 通道 */
	public static String EVDO_FILE_SERVER = "http://cuc.appserver.example:8080/";
	/** post请求的服务器地址*/
	public static String POST_DATA_SERVER = "http://gl.appserver.example";
	/**post免费提交专区尚品**/
	public static String POST_MOREWINDERFUL_SERVER = "http://www.appserver.example";
}
