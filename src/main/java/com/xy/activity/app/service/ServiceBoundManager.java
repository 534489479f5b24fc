/*
 * Process-wide registry of ServiceConnection objects, so that all bindings recorded through it can
 * be undone in one call.
 */
package com.xy.activity.app.service;

import android.content.Context;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务绑定关系管理
 */
public class ServiceBoundManager {

	/**
	 * Created eagerly when the class loads, so getInstance always returns this one instance.
	 */
	private static ServiceBoundManager instance = new ServiceBoundManager();

	private List<ServiceConnection> connections;

	private ServiceBoundManager() {
		connections = new ArrayList<ServiceConnection>();
	}

	public static ServiceBoundManager getInstance() {
		return instance;
	}

	/**
	 * 添加绑定的服务
	 * 
	 * @param connection
	 */
	public void addConnection(ServiceConnection connection) {
		connections.add(connection);
	}

	/**
	 * 移除所有的服务绑定
	 */
	public void release(Context context) {
		// Each stored connection is unbound with the given context. The list is then emptied, so a
		// later release does not unbind them again.
		for (ServiceConnection conn : connections) {
			context.unbindService(conn);
		}
		connections.clear();
	}
}
