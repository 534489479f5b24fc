/*
 * Parses a multi-column article ad feed into a map with key "ads", whose list holds ad maps sorted
 * ascending by numeric position. Each ad element yields a map of imagePath, url and position, plus
 * the detailsId text stored under "id". After the pull loop, the ads are copied into an array,
 * sorted in place by a selection sort, and copied back into a new list.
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

/**
 * 多栏文章广告
 * 
 */
public class ArticleAdsProtocol implements Protocol {
	private static ArticleAdsProtocol instance = new ArticleAdsProtocol();

	private ArticleAdsProtocol() {
	}

	public static ArticleAdsProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> ads = new HashMap<String, Object>();
		List<Map<String, Object>> adsList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		XmlPullParser parser = Xml.newPullParser();
		String tagName;
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				if (tagName.equals("ad")) {
					map = new HashMap<String, Object>();
				} else if (tagName.equals("imagePath")) {
					map.put("imagePath", parser.nextText());
				} else if (tagName.equals("url")) {
					map.put("url", parser.nextText());
				} else if (tagName.equals("detailsId")) {
					// The detailsId text is stored under the key "id", not "detailsId".
					map.put("id", parser.nextText());
				} else if(tagName.equals("position")) {
					map.put("position", parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("ad")) {
					if (map != null) {
						adsList.add(map);
					}
				}
				break;
			}
			eventType = parser.next();
		}
		List<Map<String, Object>> orderPicturesList = new ArrayList<Map<String, Object>>();
		Map<String, Object> tempMap = null;
		if (adsList.size() > 0) {
			// Raw HashMap array used as the working buffer for the in-place sort.
			Map<String, Object>[] pictureMaps = new HashMap[adsList.size()];
			if (adsList.size() > 1) {
				for (int i = 0; i < adsList.size(); i++) {
					pictureMaps[i] = adsList.get(i);
				}
				int t, p;
				// selection sort by position
				for (int i = 0; i <= pictureMaps.length - 2; i++) {
					// For slot i, t ends up at the index of the smallest position in i..end.
					// Integer.valueOf parses the position text, so every ad needs a numeric
					// position or a NumberFormatException leaves parse. Example: positions 3,1,2
					// give a swap of slots 0 and 1 (1,3,2), then of slots 1 and 2 (1,2,3).
					t = i;
					for (int j = i + 1; j <= pictureMaps.length - 1; j++) {
						if (Integer.valueOf(pictureMaps[j].get("position").toString()) < Integer.valueOf(pictureMaps[t].get("position").toString())) {
							t = j;
						}
					}
					if (t != i) {
						p = i;
						tempMap = pictureMaps[p];
						pictureMaps[p] = pictureMaps[t];
						pictureMaps[t] = tempMap;
					}
				}
				for (int i = 0; i < pictureMaps.length; i++) {
					orderPicturesList.add(pictureMaps[i]);
				}
			} else if (adsList.size() == 1) {
				// With a single ad the parsed list is returned as is; with none, the empty list
				// created above is stored.
				orderPicturesList = adsList;
			}
		}
		ads.put("ads", orderPicturesList);
		return ads;
	}
}
