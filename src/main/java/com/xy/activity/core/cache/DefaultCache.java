/*
 * Single shared key-value pool. Each method is synchronized on the instance, and get returns null
 * for a missing key, as HashMap does.
 */
package com.xy.activity.core.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 声明：默认缓存池，全局共享一个实例
 */
public class DefaultCache implements Cache {

	private static DefaultCache instance = new DefaultCache();
	private Map<String, Object> pool = new HashMap<String, Object>();

	/**
	 * Private, so the instance from getInstance is the only one.
	 */
	private DefaultCache() {
	}

	public static DefaultCache getInstance() {
		return instance;
	}

	@Override
	public synchronized void put(String key, Object value) {
		pool.put(key, value);
	}

	@Override
	public synchronized Object get(String key) {
		return pool.get(key);
	}

	@Override
	public synchronized void remove(String key) {
		pool.remove(key);
	}

	@Override
	public synchronized void clear() {
		pool.clear();
	}

	@Override
	public synchronized int size() {
		return pool.size();
	}
}
