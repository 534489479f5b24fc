/*
 * Hands callers whatever DefaultCache.getInstance() returns as the cache pool.
 */
package com.xy.activity.core.cache;

/**
 * 声明：缓存管理顶层类，其他缓存模块在此获得缓存池对象
 * 
 *
 */
public class DefaultCacheManager implements CacheManager {
	@Override
	public Cache getCachePool() {
		return (DefaultCache.getInstance());
	}
}
