/*
 * Gives callers the theme currently in use by asking a ThemeService, which initialize fetches from
 * the manager's ServiceManager; getUsingTheme needs initialize to have run first.
 */
package com.xy.activity.component.module.theme;

import com.xy.activity.component.module.AbstractModule;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.core.service.theme.Theme;
import com.xy.activity.core.service.theme.ThemeService;

/**
 * ThemeModule
 *
 *
 */
public class ThemeModule extends AbstractModule {

    private ThemeService themeService;

    public ThemeModule(ModuleManager manager) {
        super(manager);
    }

    public String getDescription() {
        return "ThemeModule, use provider application theme.";
    }

    public String getName() {
        return "ThemeModule";
    }

    public void initialize() {
        // Throws if getServiceManager returns null, which makes addModule remove this module and
        // throw.
        themeService = (ThemeService) manager.getServiceManager().getService(ThemeService.class);
    }

    public Theme getUsingTheme() {
        return themeService.getUsingTheme();
    }

}
