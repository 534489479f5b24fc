package com.xy.activity.component.module.xyyb;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 封装对Http协议的操作
 */
public interface HttpApi {

	/**
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public abstract HttpPost createHttpPost(String url, NameValuePair... params);

	/**
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public abstract HttpGet createHttpGet(String url, NameValuePair... params);

	/**
	 * 
	 * @param request
	 * @return
	 * @throws ZChatException
	 * @throws IOException
	 */
	public abstract InputStream doHttpRequest(HttpRequestBase request)
			throws ZChatException, IOException;

	/**
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws ZChatException
	 * @throws IOException
	 */
	public abstract String doHttpPost(String url, NameValuePair... params)
			throws ZChatException, IOException;

}
