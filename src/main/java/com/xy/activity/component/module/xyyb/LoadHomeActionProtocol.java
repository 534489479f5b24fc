/*
 * Parses the home-page product list XML into a map whose "products" entry holds Paper objects and
 * whose "serialId" entry holds the serial text. One shared instance streams through the document
 * with a pull parser, building one Paper between each product start and end tag. Child tags count
 * only while inside a product, and the list and serial go into the map when products closes.
 */
package com.xy.activity.component.module.xyyb;

import android.util.Log;
import android.util.Xml;

import com.xy.activity.core.db.bean.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载首页最新报刊
 * 
 */
public class LoadHomeActionProtocol implements XMLProtocal {

	/**
	 * Parses printingDate text in year-month-day form; it is shared by every call to the one
	 * instance.
	 */
	static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private static LoadHomeActionProtocol instance = new LoadHomeActionProtocol();

	private LoadHomeActionProtocol() {
	}

	public static LoadHomeActionProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream response)
			throws XmlPullParserException, IOException {

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(response, "utf-8");
		int eventType = parser.getEventType();
		// Stays null, and parse returns null, when the document has no products tag.
		Map<String, Object> datas = null;
		List<Paper> papers = null;
		Paper paper = null;
		String serialId = null;
		// True only between a product start tag and its end tag, or until a serialId tag resets
		// it. Field tags are read only while it is set, so an id outside a product is ignored.
		boolean flag = false;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("serialId".equals(tagName)) {
					// nextText leaves the parser on this element's end tag, so the next call to
					// next moves past it.
					serialId = parser.nextText();
					flag = false;
				}
				if ("products".equals(tagName)) {
					// The list is created here, so a products start tag must come before any
					// product closes; otherwise the add at that end tag fails on a null list.
					datas = new HashMap<String, Object>();
					papers = new ArrayList<Paper>();
				}
				if ("product".equals(tagName)) {
					paper = new Paper();
					flag = true;
				}
				if (flag) {
					if ("id".equals(tagName)) {
						// Integer.valueOf throws NumberFormatException on non-numeric text, and
						// that exception propagates out of parse.
						paper.setId(Integer.valueOf(parser.nextText()));
					} else if ("name".equals(tagName)) {
						paper.setName(parser.nextText());
					} else if ("pay".equals(tagName)) {
						paper.setPay(Integer.valueOf(parser.nextText()));
					} else if ("volumelId".equals(tagName)) {
						paper.setVersionId(parser.nextText());
					} else if ("volumelName".equals(tagName)) {
						paper.setVersionName(parser.nextText());
					} else if ("printingDate".equals(tagName)) {
						Date date = null;
						try {
							// On a ParseException the date stays null, so the paper is stored with
							// a null update time.
							date = sdf.parse(parser.nextText());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Log.d("hu", "date = " + date);
						paper.setUpdateTime(date);
					} else if ("headline".equals(tagName)) {

					} else if ("isExistRegion".equals(tagName)) {

					} else if ("plateNum".equals(tagName)) {
						paper.setPlateNum(Integer.valueOf(parser.nextText()));
					} else if ("type".equals(tagName)) {
						paper.setType(Integer.valueOf(parser.nextText()));
					} else if ("facepath".equals(tagName)) {
						// The four facepath tags all write imgPath, so whichever of them comes
						// last inside a product decides the value.
						paper.setImgPath(parser.nextText());
					} else if ("facepathPhone".equals(tagName)) {
						paper.setImgPath(parser.nextText());
					} else if ("facepathIos".equals(tagName)) {
						paper.setImgPath(parser.nextText());
					} else if ("facepathPad".equals(tagName)) {
						paper.setImgPath(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("product".equals(tagName)) {
					flag = false;
					papers.add(paper);
				}

				if ("products".equals(tagName)) {
					// The serial is stored only as it stands when products closes, so a serialId
					// tag after that point is not placed in the map.
					datas.put("products", papers);
					datas.put("serialId", serialId);
				}
			}

			eventType = parser.next();
		}
		return datas;
	}
}
