/*
 * Checked exception declared when adding or removing connections.
 */
package com.xy.activity.component.connection;

public class ConnectionManagerException extends Exception {

	public ConnectionManagerException() {
		super();
	}
	
	public ConnectionManagerException(String detailMessage) {
		super(detailMessage);
	}
}
