/*
 * Fetches the convenience service listing from the server and returns the parsed map. The
 * connection manager comes from InstanceFactory, or is created and registered on first use, and
 * the request URL is just the base address plus the CONVENIENT_SERVICE path.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.ConvenientServiceProtocol;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvenientServiceLogic implements IServiceLogic {

	private static ConvenientServiceLogic instance = new ConvenientServiceLogic();

	private ConvenientServiceLogic() {

	}

	public static ConvenientServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> objParameters) {
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(
				DefaultConnectionManager.class);
		// Registering the new manager lets later lookups reuse it.
		if (cm == null) {
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}

		ConnectionHandler ch = cm.getConnectionHandler();
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			List<String> arrayParams = new ArrayList<String>();
			arrayParams.add("nanjing");

			// objParameters plays no part; every call sends the same URL.
			InputStream is = ch.sendRequest(new StringBuilder(String.valueOf(AppNet.getLinkedNet())).append(
					RequestURLProvider.CONVENIENT_SERVICE).toString());
			retMap = ConvenientServiceProtocol.getInstance().parse(is);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			retMap = null;
		}
		return retMap;
	}

}
