/*
 * Parses a single-product XML reply into a map whose "product" entry is a Paper. The Paper carries
 * only the id and name read from the document.
 */
package com.xy.activity.component.module.xyyb;

import android.util.Xml;

import com.xy.activity.core.db.bean.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 根据PaperId获取Paper信息
 */
public class LoadPaperActionProtocol implements XMLProtocal {

	private static LoadPaperActionProtocol instance = new LoadPaperActionProtocol();

	private LoadPaperActionProtocol() {
	}

	public static LoadPaperActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream response)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(response, "utf-8");
		int eventType = parser.getEventType();
		// Null, and returned as null, when no product tag appears.
		Map<String, Object> datas = null;
		Paper paper = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("product".equals(tagName)) {
					datas = new HashMap<String, Object>();
					paper = new Paper();
				}
				// The id and name tags are matched at any depth, so a product tag must open first,
				// because paper is created there.
				if ("id".equals(tagName)) {
					paper.setId(Integer.valueOf(parser.nextText()));
				} else if ("name".equals(tagName)) {
					paper.setName(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("product".equals(tagName)) {
					// Each product start tag creates a new map and Paper, so with several products
					// only the last one is returned.
					datas.put("product", paper);
				}
			}
			eventType = parser.next();
		}
		return datas;
	}
}
