/*
 * Checked exception that ConnectionHandler methods declare, with an optional message.
 */
package com.xy.activity.component.connection;

public class ConnectionException extends Exception {

	public ConnectionException() {
		super();
	}
	
	public ConnectionException(String detailMessage) {
		super(detailMessage);
	}
}
