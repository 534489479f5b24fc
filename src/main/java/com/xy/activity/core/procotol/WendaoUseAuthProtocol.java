/*
 * Reads a member login response in one pull-parser pass: a WendaoUser is created at the member tag
 * and filled from the id, grade, points and ads_pic tags that follow, then the stream is closed.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.app.service.WendaoUser;
import com.xy.activity.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 会员登录协议解析
 * <p>A member element becomes a WendaoUser stored under "wendaoUser"; without one (login
 * refused) the key is absent. The map is empty when the stream is null.</p>
 */
public class WendaoUseAuthProtocol implements Protocol {
	private static WendaoUseAuthProtocol instance = new WendaoUseAuthProtocol();

	private WendaoUseAuthProtocol() {
	}

	public static WendaoUseAuthProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			WendaoUser user = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// A second member tag starts a fresh WendaoUser, so only the last member's
					// fields survive.
					if ("member".equals(name)) {
						user = new WendaoUser();
					} else if (user == null) {
						// tags outside the member element are skipped
					} else if ("id".equals(name)) {
						// Any matching tag after the member start fills the user, even one outside
						// the member element, because no end tag resets user.
						user.id = Helpers.stringToInt(parser.nextText());
					} else if ("grade".equals(name)) {
						user.grade = parser.nextText();
					} else if ("points".equals(name)) {
						user.points = parser.nextText();
					} else if ("ads_pic".equals(name)) {
						user.ads_pic = parser.nextText();
					}
				}
				eventType = parser.next();
			}
			is.close();
			if (user != null) {
				datas.put("wendaoUser", user);
			}
		}
		return datas;
	}
}
