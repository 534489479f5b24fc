/*
 * Reports SD card state and free space and creates the app file system through a SystemService.
 * Every method checks for a missing service and falls back to a default value instead of calling
 * it.
 */
package com.xy.activity.component.module.os;

import com.xy.activity.component.module.AbstractModule;
import com.xy.activity.component.module.ModuleManager;
import com.xy.activity.core.service.ServiceManager;
import com.xy.activity.core.service.os.SystemService;
import com.xy.activity.core.util.Logger;

/**
 * AppSystemModule 操作系统模块。
 *
 *
 */
public class SystemModule extends AbstractModule {

    private ServiceManager serviceManager;
    private SystemService systemService;

    public SystemModule(ModuleManager manager) {
        super(manager);
    }

    public String getName() {
        return "SystemModule";
    }

    public String getDescription() {
        return "The System Module.";
    }

    public void initialize() {
        // The service manager may be null, in which case systemService stays null and the methods
        // below return their fallbacks.
        serviceManager = manager.getServiceManager();
        if (serviceManager != null) {
            systemService = (SystemService) serviceManager
                    .getService(SystemService.class);
        }
    }

    public boolean canUseSDCard() {
        return systemService != null ? systemService.isSDCardMounted() : false;
    }

    public long freeSize() {
        // -1 means no SystemService was found.
        return systemService != null ? systemService.freeSize() : -1;
    }

    public boolean createFS() {
        boolean canCreate = false;
        if (systemService != null) {
            // Exceptions are logged and swallowed, so callers see false both when creation fails
            // and when no service exists.
            try {
                canCreate = systemService.createFS();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("创建应用程序文件系统时产生错误.");
            }
        }
        return canCreate;
    }

}
