package com.xy.activity.component.module.xyyb;

/**
 * 缓存接口
 * 
 */
public interface Cache {
    /**
     * 保存到缓存
     * 
     * @param key
     * @param cache
     */
    public void put(String key, Object cache);

    /**
     * 从缓存中获取
     * 
     * @param key
     * @return
     */
    public Object get(String key);

    /**
     * 从缓存中删除
     * 
     * @param key
     */
    public void remove(String key);
}
