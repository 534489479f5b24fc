package com.xy.activity.core;

/**
 * 升级URL地址提供程序
 * 
 */
public class UpgradeURLProvider extends URLProvider {

	/** 升级URL **/
	public static String UPGRADE_URL = "/updateVersion/updateVersion.action?versionId=#&ditch=#";
	
}
