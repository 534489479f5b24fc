/*
 * Builds the application's module container: construction reflectively creates a ServiceManager
 * from the class named by the service_manager system property, then registers eight modules in a
 * fixed order. Each module's initialize pulls its service from getServiceManager, so the service
 * manager must exist before any module is added. Callers then fetch a module by its class through
 * getModule.
 */
package com.xy.activity.component.module;

import android.util.Log;

import com.xy.activity.component.module.data.DataModule;
import com.xy.activity.component.module.function.FunctionModule;
import com.xy.activity.component.module.os.SystemModule;
import com.xy.activity.component.module.pay.PaymentModule;
import com.xy.activity.component.module.setting.SettingModule;
import com.xy.activity.component.module.theme.ThemeModule;
import com.xy.activity.component.module.user.LoginModule;
import com.xy.activity.component.module.user.UserModule;
import com.xy.activity.core.service.ServiceManager;
import com.xy.activity.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序所有服务供应的模块容器。
 *
 *
 */
public class DefaultModuleManager implements ModuleManager {

    private static final String TAG = "DefaultModuleManager";
    private List<Module> modules;
    /**
     * Static, so every instance shares one ServiceManager and each new instance's initialize
     * replaces it.
     */
    private static ServiceManager serviceManager;

    public DefaultModuleManager() {
        modules = new ArrayList<Module>();
        try {
            initialize();
        } catch (ModuleManagerException e) {
            Logger.error("实例化DefaultModuleManager产生错误。");
        }
    }

    private void initialize() throws ModuleManagerException {
        String service_manager = System.getProperty("service_manager");
        try {
            // A missing property makes Class.forName fail, and the catch logs and returns with no
            // module added.
            serviceManager = (ServiceManager) Class.forName(service_manager).newInstance();
        } catch (Exception e) {
            Log.i("DefaultModuleManager", "实例化" + service_manager + "产生错误。");
            return;
        }
        // If any module's initialize throws, addModule throws and the constructor's catch ends
        // this sequence, so the modules after it are never added.
        this.addModule(new SystemModule(this));
        this.addModule(new ThemeModule(this));
        this.addModule(new UserModule(this));
        this.addModule(new SettingModule(this));
        this.addModule(new LoginModule(this));
        this.addModule(new DataModule(this));
        this.addModule(new FunctionModule(this));
        this.addModule(new PaymentModule(this));
    }

    public void addModule(Module module) throws ModuleManagerException {
        try {
            modules.add(module);
            // The module is listed before initialize runs, so on failure it is removed again
            // before the exception is rethrown.
            module.initialize();
        } catch (Exception e) {
            Logger.error("添加模块" + module.getName() + "产生错误。");
            this.removeModule(module);
            throw new ModuleManagerException();
        }
    }

    public void removeModule(Module module) throws ModuleManagerException {
        try {
            modules.remove(module);
        } catch (Exception e) {
            Logger.error("移除模块" + module.getName() + "产生错误。");
            throw new ModuleManagerException();
        }

    }

    public List<Module> getModules() {
        return modules;
    }

    public Module getModule(Class clazz) {
        for (Module module : modules) {
            // Compares class names, not instances, and returns the first match; a class with no
            // registered module gives null.
            if (module.getClass().getName().equals(clazz.getName())) {
                return module;
            }
        }
        return null;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

}
