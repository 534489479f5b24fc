package com.xy.activity.component.module.xyyb;

/**
 * Exception indicating a connection failure in ZChat network.
 */
public class ZChatConnectionException extends Exception {
    /**
     * Checked exception. This form carries no message.
     */
    public ZChatConnectionException() {
    }

    public ZChatConnectionException(String message) {
        super(message);
    }
}
