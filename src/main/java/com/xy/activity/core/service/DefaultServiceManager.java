/*
 * Registers a fixed set of ten services when constructed and keeps them in a list. Each service is
 * initialized as it is added. A failing service is removed again and aborts the rest of the setup.
 * The constructor logs that failure instead of throwing, so a manager can exist with only the
 * services registered before the failure. Lookup is by exact class name.
 */
package com.xy.activity.core.service;

import com.xy.activity.core.service.auth.AuthenticateService;
import com.xy.activity.core.service.data.DataService;
import com.xy.activity.core.service.function.FunctionService;
import com.xy.activity.core.service.os.SystemService;
import com.xy.activity.core.service.pay.PaymentService;
import com.xy.activity.core.service.setting.SettingService;
import com.xy.activity.core.service.theme.ThemeService;
import com.xy.activity.core.service.user.LoginService;
import com.xy.activity.core.service.user.UserFeedbackService;
import com.xy.activity.core.service.user.UserService;
import com.xy.activity.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DefaultServiceManager implements ServiceManager {
	private static final String TAG = "DefaultServiceManager";
	/**
	 * Kept in registration order; getService returns the first match in this order.
	 */
	private List<Service> services = new ArrayList<Service>();
	
	public DefaultServiceManager() {
		try {
			// Any services listed after one that fails are never added, and the error is only
			// logged.
			initialize();
		} catch (ServiceManagerException e) {
			Logger.error("实例化DefaultServiceManager产生错误。");
		}
	}
	
	/**
	 * Each service receives this manager before it is fully built, so a service's initialize sees
	 * only the services added ahead of it.
	 */
	private void initialize() throws ServiceManagerException {
		addService(new SystemService(this));
		addService(new ThemeService(this));
		addService(new SettingService(this));
		addService(new UserService(this));
		addService(new AuthenticateService(this));
		addService(new LoginService(this));
		addService(new DataService(this));
		addService(new FunctionService(this));
		addService(new UserFeedbackService(this));
		addService(new PaymentService(this));
	}

	@Override
	public void addService(Service service) throws ServiceManagerException {
		try {
			// Added before initialize, so on failure it must be removed again below.
			services.add(service);
			service.initialize();
		} catch (Exception e) {
			Logger.error("添加服务" + service.getName() + "产生错误。");
			removeService(service);
			throw new ServiceManagerException();
		}
	}

	@Override
	public void removeService(Service service) throws ServiceManagerException {
		try {
			services.remove(service);
		} catch (Exception e) {
			Logger.error("移除服务" + service.getName() + "产生错误。");
			throw new ServiceManagerException();
		}
	}

	@Override
	public List<Service> getServices() {
		// Returns the live list, so changes made by callers affect the manager.
		return services;
	}

	@Override
	public Service getService(Class clazz) {
		Service service = null;
		for(Service s : services) {
			// Compares exact class names, so a subclass or interface type passed in never matches;
			// null is returned when nothing matches.
			if(s.getClass().getName().equals(clazz.getName())) {
				service = s;
				break;
			}
		}
		return service;
	}
	
	

}
