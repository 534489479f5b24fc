/*
 * Keeps a singleton list of modules, filled with the connection and newspaper modules when the
 * class loads. It supports add, remove and lookup by exact class.
 */
package com.xy.activity.component.module.xyyb;

import com.xy.activity.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * ModuleManagerImple
 */
public class ModuleManagerImple implements ModuleManager {

	/**
	 * Created eagerly, so the constructor and its module registration run on first access to this
	 * class.
	 */
	private static ModuleManagerImple mModuleManagerImple = new ModuleManagerImple();
	private List<Module> modules = new ArrayList<Module>();

	public static ModuleManagerImple getInstance() {
		return mModuleManagerImple;
	}

	private ModuleManagerImple() {
		try {
			// A registration failure is only logged, so getInstance still returns a manager that
			// may hold fewer modules.
			initialize();
		} catch (ZChatModuleManagerException e) {
			Logger.error("实例化模块产生错误。");
		}
	}

	private void initialize() throws ZChatModuleManagerException {
		// ConnectionModule is added first; registration order is also the order getModules returns
		// and getModule searches.
		addModule(new ConnectionModule());
		addModule(new NewsPaperModule());
	}

	@Override
	public void addModule(Module module) throws ZChatModuleManagerException {
		try {
			modules.add(module);
		} catch (Exception e) {
			Logger.error("ModuleManager-添加模块" + module.toString() + "产生错误。");
			// Undoes a partial add before the exception is reported to the caller.
			removeModule(module);
			throw new ZChatModuleManagerException();
		}
	}

	@Override
	public void removeModule(Module module) throws ZChatModuleManagerException {
		try {
			modules.remove(module);
		} catch (Exception e) {
			Logger.error("ModuleManager-移除模块" + module.toString() + "产生错误。");
			throw new ZChatModuleManagerException();
		}
	}

	@Override
	public List<Module> getModules() {
		// Returns the live list itself, so callers see later adds and removes.
		return modules;
	}

	@Override
	public Module getModule(Class clazz) {
		Module result = null;
		for (Module module : modules)
			if (module.getClass().getName().equals(clazz.getName())) {
				result = module;
				break;
			}
		return result;
	}

}
