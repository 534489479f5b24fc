/*
 * Singleton client for the weibo service: it holds the access token, opens the share editor and
 * posts statuses. share2weibo only checks that a token was passed and starts ShareActivity; that
 * activity later calls update on the same instance. update sends the token stored by
 * setAccessToken, so that must be set first or an empty token goes out. update picks the endpoint
 * and body format by whether the picture file exists, returns the response body on HTTP 200, and
 * otherwise throws WeiboException.
 */
package com.xy.activity.core.weibo.sina.nets;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client for the outside Sina weibo service (api.weibo.com, API v2, OAuth 2.0 access token):
 * holds the signed-in token, opens the share editor and posts a status, with or without a
 * picture.
 */
public class Weibo {
	/** The service's base address; the system property weibo.sina.base replaces it (a host without https sets http) */
	private static final String BASE = System.getProperty("weibo.sina.base", "https://api.weibo.com");
	/**
	 * Text-only posts go here and picture posts go to the upload endpoint below.
	 */
	private static final String UPDATE_URL = BASE + "/2/statuses/update.json";
	private static final String UPLOAD_URL = BASE + "/2/statuses/upload.json";

	/**
	 * Created eagerly; its token is shared by every caller of getInstance.
	 */
	private static Weibo instance = new Weibo();

	private AccessToken accessToken;

	private Weibo() {
	}

	public static Weibo getInstance() {
		return instance;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * 打开分享编辑页ShareActivity，内容和图片(picPath为空时只发文字)由用户确认后发送。
	 */
	public void share2weibo(Context context, String token, String secret, String content, String picPath)
			throws WeiboException {
		// Only token is checked; the post itself uses the token held by setAccessToken.
		if (TextUtils.isEmpty(token))
			throw new WeiboException("sina weibo access token is empty");
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("picPath", picPath);
		context.startActivity(intent);
	}

	/**
	 * 发表微博：无图片时POST statuses/update.json(access_token、status)，
	 * 有图片时以multipart POST statuses/upload.json(access_token、status、pic)。返回应答JSON。
	 */
	public String update(String status, String picPath) throws WeiboException {
		// A missing token is sent as an empty string.
		String token = accessToken == null ? "" : accessToken.getToken();
		// Same rule as ShareActivity: a picture is sent only when the path is non-empty and the
		// file exists.
		boolean withPic = !TextUtils.isEmpty(picPath) && new File(picPath).exists();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(withPic ? UPLOAD_URL : UPDATE_URL).openConnection();
			// 20 seconds to connect and 60 seconds to read, which leaves room for picture uploads.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (!withPic) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				// Token "ab" and status "hi there" give "access_token=ab&status=hi+there".
				out.write(("access_token=" + URLEncoder.encode(token, "UTF-8") + "&status="
						+ URLEncoder.encode(status, "UTF-8")).getBytes("UTF-8"));
				out.close();
			} else {
				// A boundary made from the current milliseconds, different on each call.
				String boundary = "----weibo" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				// Writes the access_token and status parts as raw UTF-8 text, then the header of
				// the pic part; the file bytes follow at once.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"access_token\"\r\n\r\n" + token
						+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"status\"\r\n\r\n" + status
						+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
						+ new File(picPath).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(picPath);
				byte[] buf = new byte[4096];
				// Copies the picture file 4096 bytes at a time.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				in.close();
				// A boundary ending in "--" closes the multipart body.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 is a failure, and its body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new WeiboException("sina weibo update failed: HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new WeiboException("sina weibo update failed: " + e.getMessage());
		} finally {
			// Runs on success, on HTTP failure and on I/O failure alike.
			if (conn != null)
				conn.disconnect();
		}
	}
}
