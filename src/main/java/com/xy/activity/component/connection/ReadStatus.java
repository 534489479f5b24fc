/*
 * Read modes; online and offline convert to and from their names, other converts to null, and any
 * other string converts to other.
 */
package com.xy.activity.component.connection;

public enum ReadStatus {
	online,
	offline,
	other;
	
	public static String enumToString(ReadStatus status) {
		if(status == online) return "online";
		if(status == offline) return "offline";
		return null;
	}
	
	public static ReadStatus stringToEnum(String status) {
		if(status.equals("online")) return online;
		if(status.equals("offline")) return offline;
		return other;
	}
}
