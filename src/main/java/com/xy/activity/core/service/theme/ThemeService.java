/*
 * Resolves the app's current theme from the "theme" setting through SettingService. initialize
 * must run first, because it looks up settingService from the manager, and getUsingTheme depends
 * on that field.
 */
package com.xy.activity.core.service.theme;

import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;
import com.xy.activity.core.service.setting.SettingService;

/**
 * Theme service for application. Implementation using theme. 
 * 
 *
 */
public class ThemeService extends AbstractService {
	
	private SettingService settingService;
	
	public ThemeService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "ThemeService";
	}

	@Override
	public String getDescription() {
		return "ThemeService, provider app theme.";
	}

	@Override
	public void initialize() {
		settingService = (SettingService)manager.getService(SettingService.class);
	}

	public Theme getUsingTheme(){
		String theme = settingService.getSettings("theme");
		// stringToEnum returns def for any input, so every stored value, including null, yields
		// def.
		return Theme.stringToEnum(theme);
	}
}
