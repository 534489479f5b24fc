package com.xy.activity.app.entry.handler;

import java.util.List;

/**
 * Handler接口
 *
 * @param <T> 管理的业务实体类
 */
public interface IHandler<T> {
	
	/**
	 * 添加操作
	 * @param obj
	 */
	public void add(T obj);
	
	/**
	 * 删除操作
	 * @param obj
	 */
	public void delete(T obj);
	
	/**
	 * 查询操作
	 * @param obj
	 * @return
	 */
	public T query(T obj);
	
	/**
	 * 更新操作
	 * @param obj
	 */
	public void update(T obj);
	
	/**
	 * 查询所有
	 * @return
	 */
	public List<T> queryAll();
	
	/**
	 * 清空数据
	 */
	public void clear();
	
	/**
	 * 批量操作
	 * @param addObjs
	 * @param updateObjs
	 * @param deleteObjs
	 */
	public void batch(List<T> addObjs,List<T> updateObjs,List<T> deleteObjs);
}
