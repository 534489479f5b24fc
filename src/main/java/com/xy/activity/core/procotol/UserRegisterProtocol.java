package com.xy.activity.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户注册协议解析
 * <p>The userRegister answer's result text ("success" on success) is stored under "result", null when
 * absent; the map is empty when the stream is null.</p>
 */
public class UserRegisterProtocol implements Protocol {
	private static UserRegisterProtocol instance = new UserRegisterProtocol();

	private UserRegisterProtocol() {
	}

	public static UserRegisterProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			String result = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
					// With several result elements, the last text wins.
					result = parser.nextText();
				}
				eventType = parser.next();
			}
			is.close();
			// The key is always present for a non-null stream, so callers must test the value, not
			// containsKey.
			datas.put("result", result);
		}
		return datas;
	}
}
