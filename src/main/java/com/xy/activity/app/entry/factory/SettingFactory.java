/*
 * Reads system settings through the SettingModule of the shared DefaultModuleManager. The module
 * manager is looked up once, when the eager singleton is built.
 */
package com.xy.activity.app.entry.factory;

import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.component.module.setting.SettingModule;
import com.xy.activity.core.service.setting.SettingItemKey;
import com.xy.activity.core.util.InstanceFactory;

/**
 * 获取系统配置的工厂类
 */
public class SettingFactory {
	private static SettingFactory instance = new SettingFactory();

	private DefaultModuleManager moduleManager;

	private SettingFactory() {
		moduleManager = (DefaultModuleManager) InstanceFactory.getInstance()
				.getInstance(DefaultModuleManager.class);
	}

	public static SettingFactory getInstance() {
		return instance;
	}

	/**
	 * 获取缓存设定
	 */
	public int getCacheSetting() {
		SettingModule settingModule = (SettingModule) moduleManager
				.getModule(SettingModule.class);
		// The cache setting is stored as a string and converted with parseInt, which throws if the
		// value is missing or not numeric.
		return Integer.parseInt(settingModule.getSettings(SettingItemKey
				.enumToString(SettingItemKey.cache)));
	}

}
