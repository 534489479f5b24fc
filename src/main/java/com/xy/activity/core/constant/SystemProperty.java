/*
 * Names the keys under which the app reads settings from JVM system properties; DBManager, for
 * one, looks up its DBHelper class name under DB_HELPER.
 */
package com.xy.activity.core.constant;

public interface SystemProperty {
	/**
	 * 开发人员可设置的系统级变量
	 */
	//首选项
	public static final String APP_PREFERENCE = "app_preference";
	//缓存首选项
	public static final String CACHE_PREFERENCE = "cache_preference";
	//缓存管理器
	public static final String CACHE_MANAGER = "cache_manager";
	//数据库帮助实例
	public static final String DB_HELPER = "dbhelper";
	//服务管理器
	public static final String SERVICE_MANAGER = "service_manager";
	//模块管理器
	public static final String MODULE_MANAGER = "module_manager";
}
