/*
 * Fetches article ads from the server and returns the parsed result as a map. The connection
 * manager is taken from InstanceFactory, or created and registered there on first use, and its
 * handler sends a URL built from the current base address plus the ARTICLE_ADS path filled with
 * the caller's parameters.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.procotol.ArticleAdsProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ArticleAdsLogic implements IServiceLogic {

	private static ArticleAdsLogic instance = new ArticleAdsLogic();

	private ArticleAdsLogic() {

	}

	public static ArticleAdsLogic getInstance() {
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
		// Stays null unless parsing completes, so any exception below makes the method return
		// null.
		Map<String, Object> retMap = null;
		try {
			// Only the path template passes through combinaStr; the base address is prefixed
			// afterwards.
			InputStream is = ch.sendRequest(new StringBuilder(String.valueOf(AppNet.getLinkedNet()))
					.append(Helpers.combinaStr(RequestURLProvider.ARTICLE_ADS, (List) objParameters))
					.toString());
			retMap = ArticleAdsProtocol.getInstance().parse(is);
			if (is != null) {
				is.close();
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException rte) {
			rte.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retMap;
	}

}
