/*
 * Contract for the network calls that service logic makes: fetch a URL as a stream, send a request
 * while ignoring any reply, or post form fields or a file. Each call can throw
 * ConnectionException.
 */
package com.xy.activity.component.module.xyyb;

import com.xy.activity.component.connection.ConnectionException;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public interface ConnectionHandler {

	/**
	 * 发送请求,返回ResponseStream
	 * 
	 * @param url
	 * @return
	 * @throws ConnectionException
	 */
	public InputStream sendRequest(String url) throws ConnectionException;

	/**
	 * 发送请求不返回InputStream
	 * 
	 * @param url
	 * @throws ConnectionException
	 */
	public void sendPureRequest(String url) throws ConnectionException;

	/**
	 * Posts each key/value pair of map to url; implementations decide what the int result means.
	 */
	public int postParams(String url, Map<String, String> map)
			throws ConnectionException;

	public int postFile(String url, String fileName, File file)
			throws ConnectionException;

}
