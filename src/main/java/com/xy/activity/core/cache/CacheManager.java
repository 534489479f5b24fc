package com.xy.activity.core.cache;

/**
 * 声明：缓存管理顶层类，提供获得缓存池的接口
 * 
 *
 */
public abstract interface CacheManager {
	/**
	 * 获得缓存对象实例
	 * 
	 * @return
	 */
	public abstract Cache getCachePool();
}
