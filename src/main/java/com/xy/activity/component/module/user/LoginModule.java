/*
 * Gives the module manager a login module with a fixed name and description; its initialize step
 * is empty, so the module sets nothing up.
 */
package com.xy.activity.component.module.user;

import com.xy.activity.component.module.AbstractModule;
import com.xy.activity.component.module.ModuleManager;

/**
 * 登录模块
 */
public class LoginModule extends AbstractModule {

    public LoginModule(ModuleManager manager) {
        super(manager);
    }

    @Override
    public String getName() {
        return "LoginModule";
    }

    @Override
    public String getDescription() {
        return "Application Login Module";
    }

    @Override
    public void initialize() {

    }

}
