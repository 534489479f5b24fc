/*
 * Checked exception thrown, without a message, when adding or removing a module fails.
 */
package com.xy.activity.component.module;

/**
 * ModuleManagerException
 *
 *
 */
public class ModuleManagerException extends Exception {

    public ModuleManagerException() {
    }

    public ModuleManagerException(String detailMessage) {
        super(detailMessage);
    }

}
