/*
 * Parses a convenience-service document into a map with "areas", "advers" and "stores". Four mode
 * flags, set by the area, business_circle, adver and store start tags, decide which object
 * receives the next id or name tag. Area objects collect their business circles, while the adver
 * and store sections build their lists from item elements. The map and three lists are created at
 * the service start tag, and each entry is stored at the end tag of its own section.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.app.service.AdvertisementItem;
import com.xy.activity.app.service.BussinessCicle;
import com.xy.activity.app.service.District;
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
 * 便民服务
 * 
 */
public class ConvenientServiceProtocol implements Protocol {
	public static ConvenientServiceProtocol instance = new ConvenientServiceProtocol();

	public static ConvenientServiceProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> data = null;
		XmlPullParser parser = Xml.newPullParser();
		String tagName;
		List<District> areas = null;
		District area = null;
		boolean isArea = false,isBussinessCicle = false,isAdver = false,isStore = false;
		List<BussinessCicle> bussinessCicles = null;
		BussinessCicle bussinessCicle = null;
		List<AdvertisementItem> adsItems = null;
		AdvertisementItem asdItem = null;
		List<StoreItem> storeItems = null;
		StoreItem storeItem = null;
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagName= parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				 if ("service".equals(tagName)) {
					// Everything is allocated here, so a document without a service element
					// returns null.
					data = new HashMap<String, Object>();
					areas = new ArrayList<District>();
					adsItems = new ArrayList<AdvertisementItem>();
					storeItems = new ArrayList<StoreItem>();
				}
				 // Each of these four section tags turns on its own mode and clears the other
				 // three.
				 if ("area".equals(tagName)) {
					 area = new District();
					 isArea = true;
					 isBussinessCicle = false;
					 isAdver = false;
					 isStore = false;
				}
				 if ("business_circle".equals(tagName)) {
					 bussinessCicle = new BussinessCicle();
					 isArea = false;
					 isBussinessCicle = true;
					 isAdver = false;
					 isStore = false;
				 }
				 if ("adver".equals(tagName)) {
					 isArea = false;
					 isBussinessCicle = false;
					 isAdver = true;
					 isStore = false;
				 }
				 if ("store".equals(tagName)) {
					 isArea = false;
					 isBussinessCicle = false;
					 isAdver = false;
					 isStore = true;
				 }
				 if (isArea) {
					 bussinessCicles = new ArrayList<BussinessCicle>();
					 if ("id".equals(tagName)) {
						 area.id = Integer.valueOf(parser.nextText());
					 } else if ("name".equals(tagName)) {
						 area.name = parser.nextText();
					 }
				}
				if (isBussinessCicle) {
					if ("id".equals(tagName)) {
						bussinessCicle.id = Integer.valueOf(parser.nextText());
					} else if ("name".equals(tagName)) {
						bussinessCicle.name = parser.nextText();
					}
				}
				if (isAdver) {
					// In adver mode, each item start tag begins a new ad whose id and name come
					// from its child tags.
					if ("item".equals(tagName)) {
						asdItem = new AdvertisementItem();
					}
					if ("id".equals(tagName)) {
						asdItem.id = Integer.valueOf(parser.nextText());
					} else if ("name".equals(tagName)) {
						asdItem.name = parser.nextText();
					}
				}
				if (isStore) {
					// Same pattern for stores: item starts a new StoreItem that later id and name
					// tags fill.
					if ("item".equals(tagName)) {
						storeItem = new StoreItem();
					}
					if ("id".equals(tagName)) {
						storeItem.id = Integer.valueOf(parser.nextText());
					} else if ("name".equals(tagName)) {
						storeItem.name = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Closing adver or store turns the other three flags on at once, so later tags can feed
				// several objects at the same time.
				if ("business_circle".equals(tagName)) {
					// The closed circle joins the current area's list, and area mode returns so
					// later tags go back to the enclosing area.
					bussinessCicles.add(bussinessCicle);
					isArea = true;
					isBussinessCicle = false;
					isAdver = false;
					isStore = false;
				}
				if ("area".equals(tagName)) {
					// The area takes the current circle list and is added to areas; all four flags
					// stay cleared until the next section tag.
					area.bussinessCicles = bussinessCicles;
					areas.add(area);
					isArea = false;
					isBussinessCicle = false;
					isAdver = false;
					isStore = false;
				}
				// Item end tags are routed by the mode flags: in adver mode the item goes to
				// adsItems, in store mode to storeItems.
				if ("item".equals(tagName) && isAdver) {
					adsItems.add(asdItem);
				}
				if ("adver".equals(tagName)) {
					 // The ad list is stored when adver closes.
					 data.put("advers", adsItems);
					 isArea = true;
					 isBussinessCicle = true;
					 isStore = true;
				}
				if ("item".equals(tagName) && isStore) {
					storeItems.add(storeItem);
				}
				if ("store".equals(tagName)) {
					 // The store list is stored when store closes.
					 data.put("stores", storeItems);
					 isArea = true;
					 isBussinessCicle = true;
					 isAdver = true;
				}
				 if ("service".equals(tagName)) {
					 // areas is stored last, at the closing service tag.
					 data.put("areas", areas);
				 }
				break;
			}
			eventType = parser.next();
		}
		return data;
	}
}
