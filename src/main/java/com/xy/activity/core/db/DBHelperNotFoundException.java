/*
 * Thrown by DBManager when the configured DBHelper class cannot be instantiated.
 */
package com.xy.activity.core.db;

public class DBHelperNotFoundException extends Exception {
	public DBHelperNotFoundException() {
		super();
	}

	public DBHelperNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
