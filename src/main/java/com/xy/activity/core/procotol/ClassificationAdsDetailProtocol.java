/*
 * Parses one classified ad detail into an AdvertisementItem, returned under "adsItem". The
 * ads_item start tag creates both the result map and the item and sets isAdver. After that, the
 * child tags id, name, big_pic, summary, phone and storeid fill the item's fields, and the item is
 * put into the map at the ads_item end tag. If no ads_item appears, null is returned.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.app.service.AdvertisementItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分类信息广告详情协议解析
 * 
 */
public class ClassificationAdsDetailProtocol implements Protocol {
	public static ClassificationAdsDetailProtocol instance = new ClassificationAdsDetailProtocol();

	public static ClassificationAdsDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> ads = null;
		XmlPullParser parser = Xml.newPullParser();
		String tagName;
		AdvertisementItem adsItem = null;
		boolean isAdver = false;
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is read for every event and is null for text events, which is why each
			// comparison puts the constant first.
			tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("ads_item".equals(tagName)) {
					ads = new HashMap<String, Object>();
					adsItem = new AdvertisementItem();
					// isAdver is never cleared, so matching tags after ads_item closes still write
					// into the same item.
					isAdver = true;
				}
				if (isAdver) {
					if ("id".equals(tagName)) {
						// id is parsed with Integer.valueOf, so non-numeric text throws
						// NumberFormatException out of parse.
						adsItem.id = Integer.valueOf(parser.nextText());
					} else if ("name".equals(tagName)) {
						adsItem.name = parser.nextText();
					} else if ("big_pic".equals(tagName)) {
						adsItem.big_pic = parser.nextText();
					} else if ("summary".equals(tagName)) {
						adsItem.summary = parser.nextText();
					} else if ("phone".equals(tagName)) {
						adsItem.phone = parser.nextText();
					}else if ("storeid".equals(tagName)) {
						adsItem.storeid = parser.nextText();
					} 
				}
				break;
			case XmlPullParser.END_TAG:
				if ("ads_item".equals(tagName)) {
					ads.put("adsItem", adsItem);
				}
				break;
			}
			eventType = parser.next();
		}
		return ads;
	}
}
