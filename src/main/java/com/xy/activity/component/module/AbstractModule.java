/*
 * Base for modules, keeping the manager their initialize methods read services from.
 */
package com.xy.activity.component.module;

public abstract class AbstractModule implements Module {
    protected ModuleManager manager;

    public AbstractModule(ModuleManager manager) {
        this.manager = manager;
    }
}
