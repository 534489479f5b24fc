package com.xy.activity.core.weibo.sina.nets;

/**
 * Part of the client for the outside Sina weibo service: the access token sent with its API
 * calls, with the app secret and the lifetime in seconds it was issued with.
 */
public class AccessToken {
	private String token;
	private String secret;
	private String expiresIn;

	/**
	 * Token and secret are fixed at construction. The lifetime is set separately, as text.
	 */
	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
