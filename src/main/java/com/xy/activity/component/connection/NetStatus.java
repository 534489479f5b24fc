package com.xy.activity.component.connection;

/**
 * Whether a network is available, as reported to NetFactory.
 */
public enum NetStatus {
	avaliable,
	unavaliable
}
