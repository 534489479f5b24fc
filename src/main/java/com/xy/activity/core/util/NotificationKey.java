package com.xy.activity.core.util;

/**
 * 消息字典
 */
public class NotificationKey {
	/**
	 * 无消息
	 */
	public static final int NONE = 0;
	/**
	 * 应用更新通知
	 */
	public static final int APP_UPDATE_NOTICE = 8;
}
