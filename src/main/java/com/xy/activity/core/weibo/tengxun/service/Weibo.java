/*
 * Signs and sends OAuth 1.0 requests to the weibo service: getRequestToken and getAccessToken run
 * the two sign-in steps over GET, and add and addWithPic post a status as a form or as a multipart
 * body. Each public method builds a name-sorted parameter map with oauthParams and adds its own
 * fields. sign then puts oauth_signature into that same map, and request sends the map. Sign-in
 * replies are split into name-value pairs by parseQuery, while post replies are returned as raw
 * text. The object keeps no state between calls, so each step's token and secret must be passed
 * into the next one.
 */
package com.xy.activity.core.weibo.tengxun.service;

import android.util.Base64;

import com.xy.activity.core.util.Logger;
import com.xy.activity.core.weibo.tengxun.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client for the outside Tencent weibo service (open.t.qq.com): OAuth 1.0 sign-in (request token,
 * access token) and posting text or text with a picture. Every request is signed with HMAC-SHA1.
 * Network calls block; failures give an empty map or an empty string.
 */
public class Weibo {
	/**
	 * Sent as oauth_consumer_key in every request.
	 */
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	/**
	 * Forms the part of the HMAC key before the '&'; the token secret follows it.
	 */
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	/** 授权后带oauth_verifier跳转到的地址，由WebViewActivity截获 */
	private static final String CALLBACK_URL = "http://open.t.qq.com/cgi-bin/callback";

	/** Base address of the sign-in calls; the system property weibo.qq.base replaces it (a host without https sets http) */
	private static final String OAUTH_BASE = System.getProperty("weibo.qq.base", "https://open.t.qq.com");
	/**
	 * The signature base string is built from this same address, so a replaced base must be the
	 * address the server itself sees.
	 */
	private static final String REQUEST_TOKEN_URL = OAUTH_BASE + "/cgi-bin/request_token";
	private static final String ACCESS_TOKEN_URL = OAUTH_BASE + "/cgi-bin/access_token";
	/**
	 * The post addresses do not follow OAUTH_BASE.
	 */
	private static final String ADD_URL = "http://open.t.qq.com/api/t/add";
	private static final String ADD_PIC_URL = "http://open.t.qq.com/api/t/add_pic";

	/**
	 * 获取未授权的request token：返回oauth_token、oauth_token_secret。
	 */
	public Map<String, String> getRequestToken() {
		// Passing null leaves out oauth_token, because no token exists yet.
		Map<String, String> params = oauthParams(null);
		// The callback is added before signing so that the signature covers it.
		params.put("oauth_callback", CALLBACK_URL);
		// There is no token secret yet, so the key is the encoded consumer secret followed by a
		// bare '&'.
		sign("GET", REQUEST_TOKEN_URL, params, "");
		// The signed parameters, oauth_signature included, travel in the query string. An empty
		// reply parses to an empty map.
		return parseQuery(request("GET", REQUEST_TOKEN_URL + "?" + encodeParams(params), null, null));
	}

	/**
	 * 用授权后的request token和verifier换取access token：返回oauth_token、oauth_token_secret。
	 */
	public Map<String, String> getAccessToken(String requestToken, String requestTokenSecret, String verifier) {
		Map<String, String> params = oauthParams(requestToken);
		params.put("oauth_verifier", verifier);
		// This step is signed with the request token's secret, not an access secret.
		sign("GET", ACCESS_TOKEN_URL, params, requestTokenSecret);
		return parseQuery(request("GET", ACCESS_TOKEN_URL + "?" + encodeParams(params), null, null));
	}

	/**
	 * 发表一条微博，返回服务的原始应答(format指定json或xml)。
	 */
	public String add(String accessToken, String accessTokenSecret, String format, String content, String clientip) {
		// format, content and clientip are sent as body fields, so they are part of the signed
		// set.
		Map<String, String> params = postParams(accessToken, format, content, clientip);
		sign("POST", ADD_URL, params, accessTokenSecret);
		return request("POST", ADD_URL, params, null);
	}

	/**
	 * 发表一条带图片的微博，picsPath[0]为图片文件；为空串(分享页无图时传"")时只发文字。
	 */
	public String addWithPic(String accessToken, String accessTokenSecret, String format, String content,
			String clientip, String[] picsPath) {
		// A null or empty first path falls back to a text-only post. picsPath itself must be
		// non-null and hold at least one element.
		if (TextUtil.isEmpty(picsPath[0]))
			return add(accessToken, accessTokenSecret, format, content, clientip);
		Map<String, String> params = postParams(accessToken, format, content, clientip);
		// The signature covers the text fields only; the picture part is not signed.
		sign("POST", ADD_PIC_URL, params, accessTokenSecret);
		return request("POST", ADD_PIC_URL, params, picsPath[0]);
	}

	private Map<String, String> postParams(String accessToken, String format, String content, String clientip) {
		Map<String, String> params = oauthParams(accessToken);
		params.put("format", format);
		params.put("content", content);
		params.put("clientip", clientip);
		return params;
	}

	private Map<String, String> oauthParams(String token) {
		// A TreeMap iterates in name order, which the OAuth base string needs; encodeParams relies
		// on that order both for signing and for the sent body.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("oauth_consumer_key", CONSUMER_KEY);
		// nextInt(900000000) gives 0 to 899999999, and adding 100000000 makes a nine-digit nonce
		// from 100000000 to 999999999.
		params.put("oauth_nonce", String.valueOf(new Random().nextInt(900000000) + 100000000));
		params.put("oauth_signature_method", "HMAC-SHA1");
		// Seconds since the epoch, as OAuth expects, not milliseconds.
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_version", "1.0");
		if (token != null)
			params.put("oauth_token", token);
		return params;
	}

	/**
	 * 按OAuth 1.0计算签名并放入oauth_signature；params为按名称排序的TreeMap。
	 */
	private void sign(String method, String url, Map<String, String> params, String tokenSecret) {
		try {
			// The parameter string is encoded twice: once per pair in encodeParams and again as a
			// whole. "a=1&b=2" becomes "a%3D1%26b%3D2" in the base string.
			String base = method + "&" + encode(url) + "&" + encode(encodeParams(params));
			// A null token secret counts as empty.
			String key = encode(CONSUMER_SECRET) + "&" + encode(tokenSecret == null ? "" : tokenSecret);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps line breaks out of the Base64 signature, which then goes into a URL or
			// form field.
			params.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP));
		} catch (Exception e) {
			// If this fails, no oauth_signature is put, and the caller sends the map as it is.
			e.printStackTrace();
		}
	}

	private static String encode(String s) {
		try {
			// URLEncoder does form encoding, and these replacements turn it into OAuth
			// percent-encoding. "a b*~" gives "a+b*%7E" and then "a%20b%2A~".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not reached in practice.
			return s;
		}
	}

	private static String encodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			// Gives "k1=v1&k2=v2" in map order, with both names and values encoded.
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static Map<String, String> parseQuery(String s) {
		Map<String, String> map = new HashMap<String, String>();
		// Values are not URL-decoded. Pairs with no '=', or with '=' first, are skipped, and for a
		// duplicate name the last one wins.
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				map.put(pair.substring(0, i), pair.substring(i + 1));
		}
		return map;
	}

	/**
	 * 发送请求并返回应答正文。POST时params作为表单发送；picPath不为null时以multipart发送，图片字段名为pic。
	 */
	private String request(String method, String url, Map<String, String> params, String picPath) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 20 seconds, and each read may wait up to 60.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod(method);
			// GET sends no body; its parameters are already in the URL.
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				if (picPath == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					// The same encoding as the signature's parameter string, so what is sent
					// matches what was signed.
					out.write(encodeParams(params).getBytes("UTF-8"));
					out.close();
				} else {
					// The boundary comes from the clock, so it differs from one request to the
					// next.
					String boundary = "----weibo" + System.currentTimeMillis();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					// Each text field, oauth_signature included, becomes its own part. Its value
					// is written unencoded.
					for (Map.Entry<String, String> e : params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
					}
					File pic = new File(picPath);
					// The picture part is named pic and carries the file's own name.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
							+ pic.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(pic);
					byte[] buf = new byte[4096];
					// Copies until read returns -1 at the end of the file.
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					in.close();
					// The boundary with a trailing "--" closes the multipart body.
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
				}
			}
			// Any status other than 200 is logged and gives "", the same as an I/O failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error("tencent weibo request failed: HTTP " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			// The whole reply body is decoded as UTF-8.
			return body.toString("UTF-8");
		} catch (IOException e) {
			Logger.error("tencent weibo request failed: " + e.getMessage());
			return "";
		} finally {
			// Disconnects on every path, including the early returns.
			if (conn != null)
				conn.disconnect();
		}
	}
}
