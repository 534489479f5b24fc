package com.xy.activity.app.service.logic;

import android.content.Context;

import java.util.List;

/**
 * 服务逻辑层接口
 *
 */
public interface IServiceLogic {
	/**
	 * 服务逻辑处理
	 * @param params 参数列表
	 * @return 见具体业务处理
	 */
	public Object logic(Context context, List<?> params);
}
