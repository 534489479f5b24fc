package com.xy.activity.component.module.xyyb;

import java.util.List;

public interface ModuleManager {

	public static final String TAG = "ModuleManager";
	/**
	 * Interface constants; implementing classes inherit TAG and DEBUG.
	 */
	public static final boolean DEBUG = true;

	/**
	 * 
	 * @return
	 */
	public List<Module> getModules();

	/**
	 * 
	 * @param class1
	 * @return
	 */
	public Module getModule(Class class1);

	/**
	 * 
	 * @param module
	 * @throws ZChatModuleManagerException
	 */
	public void addModule(Module module) throws ZChatModuleManagerException;

	/**
	 * 
	 * @param module
	 * @throws ZChatModuleManagerException
	 */
	public void removeModule(Module module) throws ZChatModuleManagerException;
}
