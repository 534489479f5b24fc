/*
 * Checked exception that NIO uses to report a failed stream open, with or without a message.
 */
package com.xy.activity.core.nio;

public class NioException extends Exception {
	public NioException() {

	}

	public NioException(String str) {
		super(str);
	}
}
