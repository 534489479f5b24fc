/*
 * Parses a merchant detail document into a map with "storeItem", a StoreItem, and "adsItems", that
 * merchant's AdvertisementItem list. Two flags route child tags: bussiness_item turns on store
 * mode and ads_item switches to ad mode. A shared tag such as name or summary therefore goes to
 * whichever object the latest opening tag selected. The map is created at bussiness_item, and both
 * entries are put into it only at the closing items tag.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.app.service.AdvertisementItem;
import com.xy.activity.app.service.StoreItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分类信息商家
 * 
 */
public class ClassificationStoreDetailProtocol implements Protocol {
	public static ClassificationStoreDetailProtocol instance = new ClassificationStoreDetailProtocol();

	public static ClassificationStoreDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parser = Xml.newPullParser();
		String tagName;
		StoreItem storeItem = null;
		List<AdvertisementItem> adsItems = null;
		AdvertisementItem adsItem = null;
		boolean isStore = false,isAds = false;
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagName= parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				 if ("bussiness_item".equals(tagName)) {
					// Creating the map here means the result is null when no bussiness_item
					// appears.
					data = new HashMap<String, Object>();
					storeItem = new StoreItem();
					isStore = true;
					isAds = false;
				}
				 if ("items".equals(tagName)) {
					 adsItems = new ArrayList<AdvertisementItem>();
				 }
				 if ("ads_item".equals(tagName)) {
					 adsItem = new AdvertisementItem();
					 isAds = true;
					 // Once ad mode is on, no tag switches back to store mode, so store fields are
					 // read only before the first ads_item.
					 isStore = false;
				 }
				if (isStore) {
					if ("name".equals(tagName)) {
						storeItem.name = parser.nextText();
					} else if ("big_pic".equals(tagName)) {
						storeItem.big_pic = parser.nextText();
					} 
					else if ("address".equals(tagName)) {
						storeItem.address = parser.nextText();
					} 
					else if ("areaname".equals(tagName)) {
						// areaname fills districtName, and business_circle_name fills
						// bussinessCicleName.
						storeItem.districtName = parser.nextText();
					}
					else if ("business_circle_name".equals(tagName)) {
						storeItem.bussinessCicleName = parser.nextText();
					} else if ("summary".equals(tagName)) {
						storeItem.summary = parser.nextText();
					}  else if ("isverify".equals(tagName)) {
						storeItem.isverify = parser.nextText();
					} else if ("phone".equals(tagName)) {
						storeItem.phone = parser.nextText();
					} 
				}
				if (isAds) {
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
						adsItem.publishDate = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("ads_item".equals(tagName)) {
					// Each closed ad is appended to the list created at the items start tag.
					adsItems.add(adsItem);
				}
				 if ("items".equals(tagName)) {
					 // Both entries are written together here, so a document whose items never
					 // closes returns a map with neither.
					 data.put("adsItems", adsItems);
					 data.put("storeItem", storeItem);
				 }
				break;
			}
			eventType = parser.next();
		}
		return data;
	}
}
