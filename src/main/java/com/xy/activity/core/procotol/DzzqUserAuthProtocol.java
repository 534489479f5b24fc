/*
 * Reads a user-check reply and returns four values under dzzqUserName, dzzqUserPassword,
 * dzzqUserGrade and dzzqUserLock. These come from the userid, pwd, membergrade and lock attributes
 * of a user element, not from element text. A null stream yields an empty map.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 验证用户名协议解析
 * 
 */
public class DzzqUserAuthProtocol implements Protocol {
	private static DzzqUserAuthProtocol instance = new DzzqUserAuthProtocol();
	private DzzqUserAuthProtocol(){
		
	}
	
	public static DzzqUserAuthProtocol getInstance(){
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			String  userName = null, userPassword = null,userGrade = null,userLock = null;
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("user".equals(parser.getName())) {
						// A null namespace matches attributes by name alone, and a missing
						// attribute gives null. With several user elements, the last one's values
						// win.
						userName = parser.getAttributeValue(null, "userid");
						userPassword = parser.getAttributeValue(null, "pwd");
						userGrade = parser.getAttributeValue(null, "membergrade");
						userLock = parser.getAttributeValue(null, "lock");
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
			if (is != null) {
				// Closed only after the loop ends normally; a parse exception skips this step.
				is.close();
			}
			// All four keys are put even when null, so each key is present for any non-null
			// stream.
			datas.put("dzzqUserName", userName);
			datas.put("dzzqUserPassword", userPassword);
			datas.put("dzzqUserGrade", userGrade);
			datas.put("dzzqUserLock", userLock);
		}
		return datas;
	}
}
