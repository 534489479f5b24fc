/*
 * Implements this module's ConnectionHandler by handing each call unchanged to the app-wide
 * handler of DefaultConnectionManager. Results and ConnectionException therefore come from that
 * handler, which is fetched anew on every call instead of being kept.
 */
package com.xy.activity.component.module.xyyb;

import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.DefaultConnectionManager;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * 网络连接模块：把请求交给应用的ConnectionHandler处理
 */
public class ConnectionModule extends Module implements ConnectionHandler {

	private com.xy.activity.component.connection.ConnectionHandler handler() {
		return DefaultConnectionManager.getInstance().getConnectionHandler();
	}

	@Override
	public InputStream sendRequest(String url) throws ConnectionException {
		return handler().sendRequest(url);
	}

	@Override
	public void sendPureRequest(String url) throws ConnectionException {
		handler().sendPureRequest(url);
	}

	@Override
	public int postParams(String url, Map<String, String> map) throws ConnectionException {
		return handler().postParams(url, map);
	}

	@Override
	public int postFile(String url, String fileName, File file) throws ConnectionException {
		return handler().postFile(url, fileName, file);
	}
}
