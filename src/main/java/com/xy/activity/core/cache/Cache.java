package com.xy.activity.core.cache;

/**
 * 缓存类
 * 
 *
 */
public abstract interface Cache {
	/**
	 * 数据保存到缓存池
	 * 
	 * @param key
	 * @param value
	 */
	public abstract void put(String key, Object value);

	/**
	 * 从缓存池读取数据
	 * 
	 * @param key
	 * @return
	 */
	public abstract Object get(String key);

	/**
	 * 将对应的KEY清除内存
	 * 
	 * @param key
	 */
	public abstract void remove(String key);

	/**
	 * 清除内存数据
	 * 
	 */
	public abstract void clear();

	/**
	 * 缓存池内容大小
	 * 
	 * @return
	 */
	public abstract int size();
}
