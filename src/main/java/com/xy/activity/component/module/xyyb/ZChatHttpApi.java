package com.xy.activity.component.module.xyyb;

import org.apache.http.impl.client.DefaultHttpClient;

public class ZChatHttpApi {
	private final DefaultHttpClient mHttpClient = AbstractHttpApi.createHttpClient();
	private HttpApi mHttpApi;
	private final String mApiBaseUrl;

	/**
	 * The base URL is plain http on the given domain. mHttpClient is already set by its field
	 * initializer when this body runs.
	 */
	public ZChatHttpApi(String domain, String clientVersion, boolean useOAuth) {
		mApiBaseUrl = "http://" + domain;
		mHttpApi = new ZChatHttpHandler(mHttpClient, clientVersion);
	}
}
