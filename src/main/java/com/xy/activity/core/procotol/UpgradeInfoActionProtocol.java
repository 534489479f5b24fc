/*
 * Collects the text of every message element of an upgrade response into a list in one pull-parser
 * pass, then closes the stream.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 升级信息描述解析
 * <p>Every message text of the release note, in document order, is stored under "messages"; the
 * map is empty when the stream is null.</p>
 */
public class UpgradeInfoActionProtocol implements Protocol {
	private static UpgradeInfoActionProtocol instance = new UpgradeInfoActionProtocol();

	private UpgradeInfoActionProtocol() {
	}

	public static UpgradeInfoActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			List<String> messages = new ArrayList<String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
					// nextText needs the message element to hold only text; a nested element makes
					// it throw XmlPullParserException.
					messages.add(parser.nextText());
				}
				eventType = parser.next();
			}
			is.close();
			// Stored even when empty, so callers get an empty list rather than a missing key when
			// there are no messages.
			datas.put("messages", messages);
		}
		return datas;
	}
}
