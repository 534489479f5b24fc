/*
 * Parses a classified ads list into a map holding "adsItems", a list of AdvertisementItem. The
 * items start tag creates the map and the list. Each ads_item creates an item filled from id,
 * name, small_pic, summary and publishdate, and appends it at its end tag. The list is stored at
 * the closing items tag, and the result stays null until an items start tag is seen.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.app.service.AdvertisementItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分类广告用品协议解析
 * 
 */
public class ClassificationAdsProtocol implements Protocol {
	public static ClassificationAdsProtocol instance = new ClassificationAdsProtocol();

	public static ClassificationAdsProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> ads = null;
		XmlPullParser parser = Xml.newPullParser();
		String tagName;
		List<AdvertisementItem> adsItems = null;
		AdvertisementItem adsItem = null;
		boolean isAdver = false;
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Read for every event; text events give null, so the constant-first equals simply
			// fails to match.
			tagName= parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				 if ("items".equals(tagName)) {
					ads = new HashMap<String, Object>();
					adsItems = new ArrayList<AdvertisementItem>();
				}
				if ("ads_item".equals(tagName)) {
					adsItem = new AdvertisementItem();
					// isAdver stays true once set, so each later field tag goes to the most
					// recently opened item.
					isAdver = true;
				}
				if (isAdver) {
					if ("id".equals(tagName)) {
						// Non-numeric id text throws NumberFormatException out of parse.
						adsItem.id = Integer.valueOf(parser.nextText());
					} else if ("name".equals(tagName)) {
						adsItem.name = parser.nextText();
					} else if ("small_pic".equals(tagName)) {
						adsItem.small_pic = parser.nextText();
					}else if ("summary".equals(tagName)) {
						adsItem.summary = parser.nextText();
					}else if ("publishdate".equals(tagName)) {
						// The lower-case publishdate tag fills the publishDate field.
						adsItem.publishDate = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("ads_item".equals(tagName)) {
					adsItems.add(adsItem);
				}
				 if ("items".equals(tagName)) {
					 // Stored only at the closing items tag, so the list holds every ad in
					 // document order.
					 ads.put("adsItems", adsItems);
				 }
				break;
			}
			eventType = parser.next();
		}
		return ads;
	}
}
