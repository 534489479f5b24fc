/*
 * Carries out the ConnectionHandler calls with HttpURLConnection: a GET that returns the body
 * stream, a GET whose body is closed at once, a form POST, and a multipart file POST. Every
 * connection comes from open, which sets 20-second connect and read timeouts. Every IOException is
 * rethrown as ConnectionException carrying its text. The private constructor leaves getInstance as
 * the only access.
 */
package com.xy.activity.component.connection.impl;

import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.core.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于HttpURLConnection的请求处理
 */
public class ConnectionHandlerImpl implements ConnectionHandler {
	private static final int TIMEOUT = 20 * 1000;
	private static final String BOUNDARY = "----ConnectionHandlerImplBoundary";

	private static ConnectionHandlerImpl instance = new ConnectionHandlerImpl();

	private ConnectionHandlerImpl() {
	}

	public static ConnectionHandlerImpl getInstance() {
		return instance;
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	@Override
	public InputStream sendRequest(String url) throws ConnectionException {
		Logger.debug("request : " + url);
		try {
			HttpURLConnection conn = open(url);
			int code = conn.getResponseCode();
			// A non-200 reply is disconnected and thrown, so a returned stream always comes from a
			// 200.
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new ConnectionException("HTTP " + code + " : " + url);
			}
			// The caller owns the stream and must close it; the connection is not disconnected
			// here.
			return conn.getInputStream();
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}

	@Override
	public void sendPureRequest(String url) throws ConnectionException {
		try {
			// Throws like sendRequest on a non-200 reply; on a 200 the body is dropped unread.
			sendRequest(url).close();
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}

	@Override
	public int postParams(String url, Map<String, String> params) throws ConnectionException {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Example: {a=1, b=null} gives a=1&b= in map iteration order, so a null value
				// sends its key with an empty value.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status is returned, not only 200; only transport errors throw.
			int code = conn.getResponseCode();
			conn.disconnect();
			return code;
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}

	@Override
	public int postFile(String apiUrl, String fileName, File file) throws ConnectionException {
		try {
			HttpURLConnection conn = open(apiUrl);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// A single part named file; fileName goes into the header as given.
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			// Copies the file in 4096-byte chunks, and read returns -1 at the end, which stops the
			// loop.
			for (int i; (i = in.read(buf)) > 0;) {
				out.write(buf, 0, i);
			}
			in.close();
			// The closing boundary ends with -- to mark the last part.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return code;
		} catch (IOException e) {
			throw new ConnectionException(e.toString());
		}
	}
}
