/*
 * Reads a session-check reply and returns a map with "suc", "ip" and "errorMesg", each the text of
 * the like-named element or null when it is absent. A null stream gives an empty map. Otherwise
 * the stream is closed once the whole document has been read.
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
 * 客户端验证session协议解析
 * 
 */
public class CustomerAuthActionProtocol implements Protocol {
	private static CustomerAuthActionProtocol instance = new CustomerAuthActionProtocol();
	private CustomerAuthActionProtocol(){
		
	}
	
	public static CustomerAuthActionProtocol getInstance(){
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			String  suc = null, ip = null,errorMesg = null;
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// If an element repeats, its last occurrence wins.
					if ("suc".equals(parser.getName())) {
						suc = parser.nextText();
					} else if ("ip".equals(parser.getName())) {
						ip = parser.nextText();
					} else if ("errorMesg".equals(parser.getName())) {
						errorMesg = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
			if (is != null) {
				// Runs only after the loop finishes normally; a parse exception leaves before this
				// close.
				is.close();
			}
			// All three keys are put even when their values are null, so each key is always
			// present for a non-null stream.
			datas.put("suc", suc);
			datas.put("ip", ip);
			datas.put("errorMesg", errorMesg);
		}
		return datas;
	}
}
