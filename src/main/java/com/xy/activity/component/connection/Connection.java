/*
 * A named, described connection kept in a ConnectionManager's list.
 */
package com.xy.activity.component.connection;

public interface Connection {

	public String getDescription();
	public String getName();
	public void initialize();
}
