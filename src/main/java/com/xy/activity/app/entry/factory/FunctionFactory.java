/*
 * Singleton facade for app functions such as the update check, login, feedback, rollback and cache
 * setting, plus paper permission checks. Each method fetches FunctionModule, or PaymentModule for
 * checkUserPermission, from the DefaultModuleManager and forwards to it. getInstance retries the
 * manager lookup while it is still null, so the first call after the manager is registered picks
 * it up. A missing module is tolerated: void calls do nothing, detectAppUpdate yields null and the
 * permission checks fall back to Permission.none.
 */
package com.xy.activity.app.entry.factory;

import android.content.Context;
import android.os.Handler;

import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.component.module.function.FunctionModule;
import com.xy.activity.component.module.pay.PaymentModule;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.util.InstanceFactory;

import java.util.List;

public class FunctionFactory {
	private static FunctionFactory instance = new FunctionFactory();
	
	private DefaultModuleManager moduleManager;
	
	@SuppressWarnings("unused")
	private FunctionFactory() {
		this.moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
	}
	
	public static FunctionFactory getInstance() {
		// The class may load (boot's update check) before BootTask registers the manager.
		if (instance.moduleManager == null) {
			instance.moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
		}
		return instance;
	}

	/**
	 * Returns null, not an empty list, when the manager or FunctionModule is missing; otherwise it
	 * returns whatever the module returns.
	 */
	public List detectAppUpdate(Context context) {
		List returnList = null;
		
		if( moduleManager != null ){
			FunctionModule functionMoudle = (FunctionModule)moduleManager.getModule(FunctionModule.class);
			
			if( functionMoudle != null ){
				returnList = functionMoudle.detectAppUpdate(context);
			}			
		}
		
		return returnList;
	}

	/**
	 * 提供用户登录功能
	 * @param context
	 */
	public void customerLogin(Context context) {
		// Unlike detectAppUpdate, rollback and checkUserPermission, this and the other methods
		// without a manager check need moduleManager set before they are called.
		FunctionModule functionMoudle = (FunctionModule)moduleManager.getModule(FunctionModule.class);
		if( functionMoudle != null ){
			functionMoudle.customerLogin(context);
		}
	}
	
	/**
	 * 提供用户登录功能
	 * @param context
	 * @param name
	 * @param password
	 * @param handle
	 */
	public void customerLogin(Context context, String name, String password, Handler handle) {
		FunctionModule functionMoudle = (FunctionModule)moduleManager.getModule(FunctionModule.class);
		if( functionMoudle != null ){
			functionMoudle.customerLogin(context, name, password, handle);
		}
	}
	
	public void userLogin(Context context) {
	}
	
	public Permission checkDzzqbUserPermission(Context context) {
		// Defaults to Permission.none, so a missing FunctionModule reads as no permission rather
		// than failing.
		Permission returnPermission = Permission.none;
		
		FunctionModule functionMoudle = (FunctionModule)moduleManager.getModule(FunctionModule.class);
		if( functionMoudle != null ){
			returnPermission = functionMoudle.checkDzzqbUserPermission(context);
		}
		
		return returnPermission;
	}
	
	public void unlockDzzqUser(Context context) {
		FunctionModule functionMoudle = (FunctionModule)moduleManager.getModule(FunctionModule.class);
		if( functionMoudle != null ){
			functionMoudle.unlockDzzqUser(context);
		}
	}
	
	/**
	 * 用户意见反馈
	 * @param context
	 * @param content 意见内容
	 */
	public void feedback(Context context, String content, String contant, Handler handle) {		
		FunctionModule functionMoudle = (FunctionModule)moduleManager.getModule(FunctionModule.class);
		if( functionMoudle != null ){
			functionMoudle.feedBack(context, content, contant, handle);
		}
	}
	
	/**
	 * Checks both manager and module, so it can be called before the manager is registered and
	 * then does nothing.
	 */
	public void rollback(Context context) {
		if( moduleManager != null ){
			FunctionModule functionMoudle = (FunctionModule)moduleManager.getModule(FunctionModule.class);
			if( functionMoudle != null ){
				functionMoudle.rollback(context);
			}
		}
	}

	public void cacheSetting(Context context) {
		FunctionModule functionMoudle = (FunctionModule)moduleManager.getModule(FunctionModule.class);
		if( functionMoudle != null ){
			functionMoudle.cacheSetting(context);
		}
	}

	/**
	 * Consults PaymentModule, not FunctionModule; a missing manager or a missing module both give
	 * Permission.none.
	 */
	public Permission checkUserPermission(Context context,Paper paperInstance) {
		Permission permission;
		if( moduleManager == null ) permission = Permission.none;
		else {
			PaymentModule paymentMoudle = (PaymentModule)moduleManager.getModule(PaymentModule.class);
		    if( paymentMoudle == null ) permission = Permission.none;
		    else {
		    	permission = paymentMoudle.checkUserPermission(context,paperInstance);
		    }
		}
		return permission;
	}
}
