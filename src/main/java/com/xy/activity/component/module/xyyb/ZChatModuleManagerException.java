/*
 * Checked exception for module manager failures, with or without a message.
 */
package com.xy.activity.component.module.xyyb;

public class ZChatModuleManagerException extends Exception {
    private static final long serialVersionUID = 8443136223962304704L;

    public ZChatModuleManagerException() {
        super();
    }

    public ZChatModuleManagerException(String message) {
        super(message);
    }
}
