/*
 * Request contract used by the service logic classes: sendRequest returns a response stream,
 * sendPureRequest returns nothing, and both post methods return an int; every method may throw
 * ConnectionException.
 */
package com.xy.activity.component.connection;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public interface ConnectionHandler {
	public InputStream sendRequest(String url) throws ConnectionException;
	public void sendPureRequest(String url) throws ConnectionException;
	public int postParams(String url, Map<String, String> params) throws ConnectionException;
	public int postFile(String apiUrl, String fileName, File file) throws ConnectionException;
}
