/*
 * Base for request logic classes: every instance takes a connection handler from the application's
 * module manager when it is constructed, and each subclass does its work in logic.
 */
package com.xy.activity.component.module.xyyb;

import android.content.Context;

import com.xy.activity.app.entry.LauncherApplication;

import java.util.List;

public abstract class AbstractServiceLogic {

	public ConnectionHandler handler;

	public AbstractServiceLogic() {
		// Looks up the module registered as ConnectionModule and casts it to ConnectionHandler.
		handler = (ConnectionHandler) LauncherApplication.zchat
				.getModuleManager().getModule(ConnectionModule.class);
	}

	/**
	 * 处理业务逻辑方法，下级类必须实现这个方法
	 */
	public abstract Object logic(Context context, List<?> parameters);
}
