/*
 * Server choices; emnuToString maps the two named servers to their ServerURLProvider URLs and
 * other to null.
 */
package com.xy.activity.component.connection;

import com.xy.activity.core.ServerURLProvider;

public enum Server {
	cdma_server,
	evdo_server,
	other;
	
	public final static String emnuToString(Server server) {
		if(server.equals(cdma_server)) return ServerURLProvider.CDMA_SERVER;
		if(server.equals(evdo_server)) return ServerURLProvider.EVDO_SERVER;
		return null;
	}
}
