/*
 * Tracks the server URL in use: detectLinkedNet picks one through ChooseServer and updates the
 * read status, getLinkedNet returns it, and getIpXyyb returns a fixed base address.
 */
package com.xy.activity.component.connection;

import android.content.Context;

import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.connection.ChooseServer;

public class AppNet {	
	private static String NET = ServerURLProvider.CDMA_SERVER;
	
	public static synchronized void detectLinkedNet(Context context) {
		// If ChooseServer throws, server stays other, which emnuToString maps to null.
		Server server = Server.other;
		try {
			server = ChooseServer.getAvailableServer();
		} catch (Exception e) {
		}
		
		NET = Server.emnuToString(server);
		
		//no server reachable: fall back to the CDMA server and go offline
		if(NET == null) {
			NET = ServerURLProvider.CDMA_SERVER;
			ReadFactory.getInstance().setStatus(context, ReadStatus.offline);
		} else {
			ReadFactory.getInstance().setStatus(context, ReadStatus.online);
		}
	}
	
	public static String getLinkedNet() {
		return NET;
	}
	
	public static String getIpXyyb() {
		return "http://server.example";
	}

}
