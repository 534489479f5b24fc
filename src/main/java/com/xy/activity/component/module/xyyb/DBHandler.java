package com.xy.activity.component.module.xyyb;

import java.util.List;

/**
 * 数据库操作接口
 */
public interface DBHandler<T> {

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public abstract List<T> queryAll();

	/**
	 * 根据个DAO类查询
	 * 
	 * @param obj
	 * @return
	 */
	public abstract T query(T obj);

	/**
	 * 删除一个DAO对象
	 * 
	 * @param obj
	 */
	public abstract void delete(T obj);

	/**
	 * 批量操作
	 * 
	 * @param adds
	 * @param updates
	 * @param deletes
	 */
	public abstract void batch(final List<T> adds, final List<T> updates,
			final List<T> deletes);

	/**
	 * 添加一个DAO对象
	 * 
	 * @param obj
	 */
	public abstract void add(T obj);

	/**
	 * 更新一个DAO对象
	 * 
	 * @param obj
	 */
	public abstract void update(T obj);

	/**
	 * Removes every stored row; PaperDataServiceLogic calls it before re-adding a fresh list.
	 */
	public abstract void clear();

}
