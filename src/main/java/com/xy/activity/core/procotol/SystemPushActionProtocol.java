/*
 * Parses a system push response in one pull-parser pass, tracking which element is open through
 * three nullable holders: the current message field map, the current product and the current
 * volumel. Start tags create or fill the innermost open holder. End tags move a finished message
 * into the message list, a volumel into its product's volumel list and a product into the product
 * list. The stream is closed after the document has been fully read, and both lists are stored
 * last.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.PushMessage;
import com.xy.activity.core.db.bean.PushUpdatePaper;
import com.xy.activity.core.db.bean.Volumel;
import com.xy.activity.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 系统推送消息解析
 * <p>Keys: "num" (unread count, only when present), "messages" (PushMessage list) and "products"
 * (PushUpdatePaper list, each with its updated volumels). Both lists are always present; the map
 * is empty when the stream is null.</p>
 */
public class SystemPushActionProtocol implements Protocol {
	private static SystemPushActionProtocol instance = new SystemPushActionProtocol();

	private SystemPushActionProtocol() {
	}

	public static SystemPushActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			List<PushMessage> messages = new ArrayList<PushMessage>();
			List<PushUpdatePaper> products = new ArrayList<PushUpdatePaper>();
			// the fields of the message being read; a message without msgId keeps "", which the
			// data handler skips
			Map<String, String> message = null;
			PushUpdatePaper product = null;
			Volumel volumel = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// num is checked before the message branch, so a num tag inside a message goes
					// to the top-level key, not into the message.
					if ("num".equals(name)) {
						datas.put("num", parser.nextText());
					} else if ("message".equals(name)) {
						message = new HashMap<String, String>();
						message.put("msgId", "");
					} else if (message != null) {
						message.put(name, parser.nextText());
					} else if ("product".equals(name)) {
						product = new PushUpdatePaper();
						product.setVolumels(new ArrayList<Volumel>());
					} else if ("volumel".equals(name)) {
						volumel = new Volumel();
					} else if (volumel != null) {
						if ("id".equals(name)) {
							volumel.setId(Helpers.stringToInt(parser.nextText()));
						} else if ("name".equals(name)) {
							volumel.setName(parser.nextText());
						} else if ("publishDate".equals(name)) {
							volumel.setPublishDate(parser.nextText());
						}
					} else if (product != null) {
						if ("id".equals(name)) {
							product.setId(Helpers.stringToInt(parser.nextText()));
						} else if ("name".equals(name)) {
							product.setName(parser.nextText());
						} else if ("date".equals(name)) {
							product.setDate(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("message".equals(name)) {
						// Fields the message lacked come back as null from the map; only msgId has
						// a default.
						messages.add(new PushMessage(message.get("msgId"), message.get("associateId"),
								message.get("text"), message.get("associateVolumelId"),
								message.get("associatePlateId")));
						message = null;
					} else if ("volumel".equals(name)) {
						// A volumel end tag is only valid inside a product, since it adds to the
						// open product's volumel list.
						product.getVolumels().add(volumel);
						volumel = null;
					} else if ("product".equals(name)) {
						products.add(product);
						product = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// Reached only when parsing gets to the end of the document; an exception thrown above
			// leaves the stream to the caller.
			is.close();
			datas.put("messages", messages);
			datas.put("products", products);
		}
		return datas;
	}
}
