/*
 * Looks up a product by its code on the app server and returns chosen fields of the XML reply.
 * logic puts the caller's parameters into the productCode query and sends it through the shared
 * connection handler. It then hands the stream to parse, which walks the XML with a pull parser
 * and copies the text of id, name and code elements into a map. Errors are printed and yield null.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;
import android.util.Xml;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetProductIDLogic implements IServiceLogic {
	private static GetProductIDLogic instance = new GetProductIDLogic();

	private GetProductIDLogic() {
	}

	public static GetProductIDLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> paramList) {
		ConnectionManager manager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (manager == null) {
			manager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(manager);
		}

		ConnectionHandler handler = manager.getConnectionHandler();
		Map<String, Object> map = null;
		try {
			String url = AppNet.getLinkedNet()
					+ Helpers.combinaStr("/wendao/custombuilt/queryProductByProductCodeAction.action?productCode=#", (List) paramList);
			InputStream is = handler.sendRequest(url);
			map = parse(is);
			if (is != null){
				is.close();
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null after any exception; otherwise the map from parse, which is empty when no matching
		// element appeared.
		return map;
	}

	/**
	 * For a null stream, returns an empty map without parsing.
	 */
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();

		if (is != null) {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(is, "utf-8");
			int pEventType = pullParser.getEventType();
			// 1 is XmlPullParser.END_DOCUMENT, so the loop runs until the whole document is
			// consumed.
			while (pEventType != 1) {
				switch (pEventType) {
				case XmlPullParser.START_TAG: {
					// Element names are matched at any depth. If a name repeats, the later text
					// overwrites the earlier one, so two id elements leave the second value.
					if ("id".equals(pullParser.getName())) {
						datas.put("id", pullParser.nextText());
					}
					if ("name".equals(pullParser.getName())) {
						datas.put("name", pullParser.nextText());
					}
					
					if ("code".equals(pullParser.getName())) {
						datas.put("code", pullParser.nextText());
					}
					break;
				}
				}
				// next() moves past the END_TAG on which nextText stopped.
				pEventType = pullParser.next();
			}
			if (is != null) {
				is.close();
			}
		}

		return datas;
	}
}
