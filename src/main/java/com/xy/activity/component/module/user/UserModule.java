/*
 * Registers a user module that, once initialized, looks up the UserService through the manager's
 * service manager and returns that service's default users on request.
 */
package com.xy.activity.component.module.user;

import com.xy.activity.component.module.AbstractModule;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.service.user.UserService;

import java.util.List;

/**
 * User Module
 */
public class UserModule extends AbstractModule {
    
    /**
     * Null until initialize runs.
     */
    private UserService userService;

    public UserModule(ModuleManager modulemanager) {
        super(modulemanager);
    }

    @Override
    public String getDescription() {
        return "UserModule. provider user.";
    }

    @Override
    public String getName() {
        return "UserModule";
    }

    @Override
    public void initialize() {
        userService = (UserService) manager.getServiceManager().getService(UserService.class);
    }

    /**
     * Calling this before initialize fails with a NullPointerException, because userService is
     * still null.
     */
    public List<User> defautUser() {
    	return userService.defaultUser();
    }
}
