/*
 * Requests the detail of one classified ad and returns the map parsed from the response. The
 * connection manager comes from InstanceFactory, or is created and registered on first use; its
 * handler then sends the URL and the protocol parser reads the returned stream.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.ClassificationAdsDetailProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationAdsDetailLogic implements IServiceLogic {

	private static ClassificationAdsDetailLogic instance = new ClassificationAdsDetailLogic();

	private ClassificationAdsDetailLogic() {

	}

	public static ClassificationAdsDetailLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> objParameters) {
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(
				DefaultConnectionManager.class);
		if (cm == null) {
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}

		ConnectionHandler ch = cm.getConnectionHandler();
		// This empty map is always replaced: by the parser's result, or by null when any exception
		// is caught.
		Map<String, Object> retMap = new HashMap<String, Object>();
		try {
			// The base address and ADVERTISEMENT_DETAIL path are joined first, then the caller's
			// parameters are combined into the whole URL.
			String url = Helpers.combinaStr(new StringBuilder(String.valueOf(AppNet.getLinkedNet())).append(
					RequestURLProvider.ADVERTISEMENT_DETAIL).toString(), (List) objParameters);
			InputStream is = ch.sendRequest(url);
			retMap = ClassificationAdsDetailProtocol.getInstance().parse(is);
			// The stream is closed only after parsing has consumed it.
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
