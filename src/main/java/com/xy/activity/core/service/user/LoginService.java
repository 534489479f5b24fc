/*
 * Checks a username and password through the AuthenticateService, which is fetched from the
 * service manager on each login call. A successful check returns the username itself; a failed
 * check returns the string "anonymous", the name of LoginStatus.anonymous.
 */
package com.xy.activity.core.service.user;

import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;
import com.xy.activity.core.service.auth.AuthenticateService;

/**
 * Login Service Implementation class.
 * 
 * 
 */

public class LoginService extends AbstractService {

	public LoginService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "LoginService";
	}

	@Override
	public String getDescription() {
		return "Application Login Service";
	}

	@Override
	public void initialize() {
	}

	public String login(String username, String password) {
		AuthenticateService authService = (AuthenticateService) this.manager.getService(AuthenticateService.class);
		if (authService.auth(username, password)) {
			return username;
		} else {
			return LoginStatus.enumToString(LoginStatus.anonymous);
		}
	}
}
