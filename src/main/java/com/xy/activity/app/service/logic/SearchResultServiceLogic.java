/*
 * Runs a search request whose complete URL is params[0] and parses the reply with ParseFactory's
 * user-search parser into a map. The request and the parsing are guarded separately. A
 * ConnectionException only prints its trace and leaves the stream null, and the parse step still
 * runs with that stream. XML or I/O errors during parsing make the method return null.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.util.InstanceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class SearchResultServiceLogic extends AbstractServiceLogic {

	private static SearchResultServiceLogic instance = new SearchResultServiceLogic();

	public static SearchResultServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		String url = params.get(0).toString();

		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}

		ConnectionHandler handler = manager.getConnectionHandler();
		// Starts as null so that the parse step below gets null when the request fails.
		InputStream is = null;
		try {
			is = handler.sendRequest(url);
		} catch (ConnectionException e1) {
			e1.printStackTrace();
		}

		// Stays null when parsing throws, and that null is the failure result callers see.
		Map<String, Object> datas = null;

		try {
			datas = ParseFactory.getInstance().parseUserSearchIS(is);
			if (is != null) {
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return datas;
	}

}
