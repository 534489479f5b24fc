/*
 * Picks a server by pinging two hosts on parallel threads that write their round-trip times into
 * shared static fields. getAvailableServer resets those fields, starts both threads and polls
 * every 300 ms until either field is set or three seconds pass. Each thread runs getSharkHandTime,
 * which reduces a URL to its host, runs the system ping once and parses the time in milliseconds.
 */
package com.xy.activity.core.connection;

import com.xy.activity.component.connection.Server;
import com.xy.activity.core.ServerURLProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ChooseServer {

	/**
	 * -1 means no time yet; a failed ping also leaves -1.
	 */
	private static float CDMA_RESP_TIME = -1;
	private static float EVDO_RESP_TIME = -1;
	private static long PING_TIME_OUT = 3 * 1000;
	
	public static Server getAvailableServer() throws Exception {
		
		// Reset before each call, since the static timings keep the previous call's results.
		CDMA_RESP_TIME = -1;
		EVDO_RESP_TIME = -1;
		Thread[] pings = new Thread[]{ new CDMA_PING(), new EVDO_PING() };
		
		/**
		 * 计时
		 */
		long startTime = System.currentTimeMillis(), currTime;
		for (Thread item : pings) {
			item.start();
		}
		for (;;) {
			currTime = System.currentTimeMillis();
			// Stops at the first reply, so the slower host usually still reads -1.
			if (CDMA_RESP_TIME == -1 && EVDO_RESP_TIME == -1) {
				long offset = currTime - startTime;
				if (offset > PING_TIME_OUT) {
					break;
				}
				
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		
		if (CDMA_RESP_TIME == -1 && EVDO_RESP_TIME == -1) {
			return Server.other;
		} else if (CDMA_RESP_TIME != -1 && EVDO_RESP_TIME == -1) {
			return Server.cdma_server;
		} else if (CDMA_RESP_TIME == -1 && EVDO_RESP_TIME != -1) {
			return Server.evdo_server;
		} else if (CDMA_RESP_TIME != -1 && EVDO_RESP_TIME != -1) {
			// Both answered: the lower time wins and a tie goes to cdma_server.
			if (CDMA_RESP_TIME > EVDO_RESP_TIME) {
				return Server.evdo_server;
			} else if (CDMA_RESP_TIME <= EVDO_RESP_TIME){
				return Server.cdma_server;
			}
		}
		return Server.cdma_server;
	}
	
	private static class CDMA_PING extends Thread {
		@Override
		public void run() {
			CDMA_RESP_TIME = getSharkHandTime(ServerURLProvider.PING_CDMA_SERVER);
		}
	}
	
	private static class EVDO_PING extends Thread {
		@Override
		public void run() {
			EVDO_RESP_TIME = getSharkHandTime(ServerURLProvider.PING_EVDO_SERVER);
		}
	}
	
	/**
	 * 使用ping命令得到访问指定网址的握手时间
	 */
	private static float getSharkHandTime(String urlAddress) {
		float time = -1;
		
		if (urlAddress == null || urlAddress.trim().equals("")) return time;
		
		int index1 = urlAddress.indexOf("//");
		if (index1 != -1) {
			urlAddress = urlAddress.substring(index1 + "//".length());
		}
		int index2 = urlAddress.indexOf(":"); 
		if (index2 != -1) {
			urlAddress = urlAddress.substring(0, index2);
		}
		
		try {
			Process p = Runtime.getRuntime().exec("ping -c 1 " + urlAddress);
			int status = p.waitFor();
			if (status == 0) {
				BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = null;
				int i = 1;
				while ((line = buf.readLine()) != null) {
					if (i == 2) {
						// From a line ending "time=12.3 ms", the text between the last '=' and the
						// last "ms" is "12.3 ", which is parsed as 12.3.
						String temp = line.substring(line.lastIndexOf("=") + 1, line.lastIndexOf("ms"));
						time = Float.parseFloat(temp.trim());
						break;
					} else {
						i ++;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public static Server changeNet() {
		return null;
	}
}
