/*
 * Parses an XML ad feed into a map with one entry, "pictures", which holds a list of per-item
 * string maps. A pull loop opens a fresh map at each item start tag. It copies the text of the
 * known child tags (image, productId, volumeId, plateId, url, type, position, adId) into that map
 * under the same names, and appends the map to the list when the item closes.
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

public class AdsProtocol implements Protocol {
	/**
	 * Shared instance returned by getInstance; the parser keeps no fields, so all parsing state
	 * lives in the locals of one parse call.
	 */
	public static AdsProtocol instance = new AdsProtocol();

	public static AdsProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> picturesUrl = new HashMap<String, Object>();
		List<Map<String, Object>> picturesList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		XmlPullParser AdParser = Xml.newPullParser();
		String tagName;
		AdParser.setInput(is, "utf-8");
		int eventType = AdParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				tagName = AdParser.getName();
				// These are separate ifs rather than else-ifs, but since every tag name is a
				// distinct constant, at most one branch matches a given tag.
				if (tagName.equals("item")) {
					map = new HashMap<String, Object>();
				}
				if (tagName.equals("image")) {
					// nextText returns the element's text and leaves the parser on its end tag,
					// which the next() at the bottom of the loop steps past.
					map.put("image", AdParser.nextText());
				}
				if (tagName.equals("productId")) {
					map.put("productId", AdParser.nextText());
				}
				if (tagName.equals("volumeId")) {
					map.put("volumeId", AdParser.nextText());
				}
				if (tagName.equals("plateId")) {
					map.put("plateId", AdParser.nextText());
				}
				if (tagName.equals("url")) {
					map.put("url", AdParser.nextText());
				}
				if (tagName.equals("type")) {
					map.put("type", AdParser.nextText());
				}
				if (tagName.equals("position")) {
					map.put("position", AdParser.nextText());
				}
				if (tagName.equals("adId")) {
					map.put("adId", AdParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (AdParser.getName().equals("item")) {
					if (map != null) {
						picturesList.add(map);
						// Reset after appending so the following item starts with its own map.
						map = null;
					}
				}
				break;
			}
			eventType = AdParser.next();
		}
		// The list is stored even when empty, so a feed with no item elements still yields a
		// "pictures" entry.
		picturesUrl.put("pictures", picturesList);
		return picturesUrl;
	}
}
