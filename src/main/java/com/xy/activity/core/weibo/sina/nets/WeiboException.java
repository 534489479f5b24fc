package com.xy.activity.core.weibo.sina.nets;

/**
 * Part of the client for the outside Sina weibo service: a call to the service failed.
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause attached.
	 */
	public WeiboException(String message) {
		super(message);
	}
}
