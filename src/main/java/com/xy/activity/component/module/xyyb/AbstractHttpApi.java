/*
 * Shared Apache HTTP client code for the HttpApi implementations. createHttpClient builds a client
 * with a thread-safe connection manager, 60-second timeouts, and schemes for http on port 80 and
 * https on port 443. Subclasses receive that client and a version string through the constructor.
 * Every request built here sends the version string as User-Agent. doHttpPost runs a form POST and
 * returns the body as UTF-8 text, turning a non-200 reply into ZChatException.
 */
package com.xy.activity.component.module.xyyb;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.util.Arrays;

/**
 * HttpApi的公共部分：客户端创建、请求构造和POST
 */
public abstract class AbstractHttpApi implements HttpApi {
	private static final int TIMEOUT = 60 * 1000;

	protected final DefaultHttpClient mHttpClient;
	protected final String mClientVersion;

	public AbstractHttpApi(DefaultHttpClient httpClient, String clientVersion) {
		mHttpClient = httpClient;
		mClientVersion = clientVersion;
	}

	public static final DefaultHttpClient createHttpClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		// ThreadSafeClientConnManager lets one client serve requests from several threads at once.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	@Override
	public HttpPost createHttpPost(String url, NameValuePair... params) {
		HttpPost post = new HttpPost(url);
		post.addHeader("User-Agent", mClientVersion);
		try {
			post.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), "UTF-8"));
		} catch (IOException e) {
			// An encoding failure surfaces as an unchecked exception, so callers need no
			// IOException handling for it.
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		return post;
	}

	@Override
	public HttpGet createHttpGet(String url, NameValuePair... params) {
		String query = URLEncodedUtils.format(Arrays.asList(params), "UTF-8");
		// With no params there is no trailing ?; example: a=1 and b="x y" give url?a=1&b=x+y.
		HttpGet get = new HttpGet(query.length() == 0 ? url : url + "?" + query);
		get.addHeader("User-Agent", mClientVersion);
		return get;
	}

	@Override
	public String doHttpPost(String url, NameValuePair... params) throws ZChatException, IOException {
		HttpResponse response = mHttpClient.execute(createHttpPost(url, params));
		int code = response.getStatusLine().getStatusCode();
		if (code != 200) {
			if (response.getEntity() != null) {
				// The body is consumed so the pooled connection is released before the exception
				// is thrown.
				response.getEntity().consumeContent();
			}
			throw new ZChatException("HTTP " + code + " : " + url);
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
