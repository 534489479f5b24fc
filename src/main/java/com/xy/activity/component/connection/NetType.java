package com.xy.activity.component.connection;

/**
 * The kind of network currently in use.
 */
public enum NetType {
	wifi,
	mobile,
	cmnet,
	cmwap,
	none
}
