package com.xy.activity.component.module;

import com.xy.activity.core.service.ServiceManager;

import java.util.List;

/**
 * 模块管理接口，定义了操作Module的一些基本方法。
 *
 *
 */
public interface ModuleManager {

    /**
     * 向模块管理器添加一个模块。
     *
     * @param module 待添加的模块。
     * @throws ModuleManagerException 添加模块过程中遇到的错误。
     */
    public void addModule(Module module) throws ModuleManagerException;

    /**
     * 向模块管理器移除一个模块。
     *
     * @param module 待移除的模块。
     * @throws ModuleManagerException 移除模块过程中遇到的错误。
     */
    public void removeModule(Module module) throws ModuleManagerException;

    /**
     * 返回所有的注册模块。
     *
     * @return 注册模块List。
     */
    public List<Module> getModules();

    /**
     * 根据Class Type返回Module实例。
     *
     * @param type Module类类型
     * @return 当前应用中对应Type的Module实例。
     */
    public Module getModule(Class type);

    /**
     * 返回ServiceManager
     */
    public ServiceManager getServiceManager();

}
