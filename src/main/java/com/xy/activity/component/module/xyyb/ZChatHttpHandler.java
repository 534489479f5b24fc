/*
 * HttpApi on the Apache client that runs any prepared request and returns the body stream of a 200
 * reply.
 */
package com.xy.activity.component.module.xyyb;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 执行ZChat的Http请求
 */
public class ZChatHttpHandler extends AbstractHttpApi {

	public ZChatHttpHandler(DefaultHttpClient httpClient, String clientVersion) {
		super(httpClient, clientVersion);
	}

	@Override
	public InputStream doHttpRequest(HttpRequestBase request) throws ZChatException, IOException {
		HttpResponse response = mHttpClient.execute(request);
		int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			if (response.getEntity() != null) {
				// A non-200 body is drained first so the connection is released before the throw.
				response.getEntity().consumeContent();
			}
			throw new ZChatException("HTTP " + code + " : " + request.getURI());
		}
		// The caller must read or close the stream for the connection to return to the pool.
		return response.getEntity().getContent();
	}
}
