/*
 * Parses a merchant list into a map holding "storeItems", a list of StoreItem. The items start tag
 * creates the map and list. Each bussiness_item creates a store filled from id, name, small_pic
 * and address, and appends it at its end tag. The list is stored at the closing items tag, and the
 * result stays null until an items start tag is seen.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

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
 * 分类信息商家列表解析
 * 
 */
public class ClassificationStoreProtocol implements Protocol {
	public static ClassificationStoreProtocol instance = new ClassificationStoreProtocol();

	public static ClassificationStoreProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parser = Xml.newPullParser();
		String tagName;
		List<StoreItem> storeItems = null;
		StoreItem storeItem = null;
		boolean isStore = false;
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Text events give a null name, so each comparison puts the constant first.
			tagName= parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				 if ("items".equals(tagName)) {
					data = new HashMap<String, Object>();
					storeItems = new ArrayList<StoreItem>();
				}
				 if ("bussiness_item".equals(tagName)) {
					 storeItem = new StoreItem();
					 // isStore is never cleared, so field tags after a store closes still write
					 // into the last store.
					 isStore = true;
				}
				if (isStore) {
					if ("id".equals(tagName)) {
						// Non-numeric id text throws NumberFormatException out of parse.
						storeItem.id = Integer.valueOf(parser.nextText());
					} else if ("name".equals(tagName)) {
						storeItem.name = parser.nextText();
					} else if ("small_pic".equals(tagName)) {
						storeItem.small_pic = parser.nextText();
					} else if("address".equals(tagName)){
						storeItem.address = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("bussiness_item".equals(tagName)) {
					storeItems.add(storeItem);
				}
				 if ("items".equals(tagName)) {
					 // The map gets its only entry here, when items closes.
					 data.put("storeItems", storeItems);
				 }
				break;
			}
			eventType = parser.next();
		}
		return data;
	}
}
