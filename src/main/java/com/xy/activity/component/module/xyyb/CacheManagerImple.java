/*
 * Process-wide key-to-object map reached through getInstance. Every method locks the instance.
 * Putting an existing key replaces its value, and get returns null for a missing key.
 */
package com.xy.activity.component.module.xyyb;

import java.util.HashMap;
import java.util.Map;

/**
 * CacheManagerImple
 */
public class CacheManagerImple implements Cache {

	private static CacheManagerImple mCacheManagerImple = new CacheManagerImple();
	private Map<String, Object> caches = new HashMap<String, Object>();

	public static CacheManagerImple getInstance() {
		return mCacheManagerImple;
	}

	@Override
	public synchronized void put(String key, Object cache) {
		caches.put(key, cache);
	}

	@Override
	public synchronized Object get(String key) {
		return caches.get(key);
	}

	@Override
	public synchronized void remove(String key) {
		caches.remove(key);
	}
}
