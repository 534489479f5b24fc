/*
 * Reads and seeds application settings through a SettingService taken from the manager in
 * initialize.
 */
package com.xy.activity.component.module.setting;

import com.xy.activity.component.module.AbstractModule;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.core.service.setting.SettingService;

import java.util.HashMap;

/**
 * SettingModule 系统设置模块。
 *
 *
 */
public class SettingModule extends AbstractModule {

	private SettingService settingService;

	public SettingModule(ModuleManager manager) {
		super(manager);
	}

	public String getDescription() {
		return "Application setting module.";
	}

	public String getName() {
		return "SettingModule";
	}

	public void initialize() {
		// Only a null manager is guarded; settingService then stays null and getAllSettings
		// returns null.
		if (manager != null) {
			settingService = (SettingService) manager.getServiceManager()
					.getService(SettingService.class);
		}
	}

	/**
	 * 获取所有系统设置项，以HashMap形式返回
	 * 
	 * @return HashMap<String,String>
	 */
	public HashMap<String, String> getAllSettings() {
		return settingService == null ? null : settingService.getAllSettings();
	}

	/**
	 * 初始化设置
	 */
	public void initSettings() {
		HashMap<String, String> settings = this.getAllSettings();
		// The service's initSettings runs only when there are no settings: an empty map triggers
		// it, while a map holding any entry leaves stored values as they are.
		if (settings == null || settings.isEmpty()) {
			settingService.initSettings();
		}
	}

	public String getSettings(String key) {
		return settingService.getSettings(key);
	}

}
