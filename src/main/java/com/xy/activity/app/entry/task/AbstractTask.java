package com.xy.activity.app.entry.task;

import com.xy.activity.core.db.bean.SearchArticle;

import java.util.List;

/**
 * 异步任务接口类
 */
public interface AbstractTask {

	/**
	 * 请求搜索任务
	 */
	public abstract List<SearchArticle> requestSearchResult(String keyword, String pageIndex, String pageSize);

}
