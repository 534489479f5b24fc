package com.xy.activity.app.service;

/**
 * 定义应用服务
 */
public interface ApplicationService {

	/**
	 * 开始通知定时启动器
	 */
	public void startNotificationTimer();

	/**
	 * 下载请求的资源
	 * 
	 * @param requestUrl
	 * @return
	 */
	public Object download(String requestUrl);
}
