package com.xy.activity.component.module.xyyb;

/**
 * An unrecoverable exception has occurred in the ZChat network.
 */
public class ZChatException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Message-only, so every throw must supply a description.
     */
    public ZChatException(String message) {
        super(message);
    }
}
