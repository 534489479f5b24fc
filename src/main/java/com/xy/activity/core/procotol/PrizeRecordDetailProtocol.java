/*
 * Reads a prize answer from an XML stream into a map in one pull-parser pass. At each prize start
 * tag, parse hands the parser to readPrize, which fills one Prize from the child elements and
 * leaves the parser on the prize end tag. readPrize is package-visible, so the prize-record list
 * parser can reuse it at the same parser position.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.app.service.Prize;
import com.xy.activity.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 奖品详细解析 (also the draw lottery answer)
 * <p>The last prize element becomes a Prize stored under "prizeItem"; without one the map is
 * empty.</p>
 */
public class PrizeRecordDetailProtocol implements Protocol {
	/**
	 * Single shared instance created at class load; the class keeps no per-parse state, so callers
	 * share it through getInstance.
	 */
	private static PrizeRecordDetailProtocol instance = new PrizeRecordDetailProtocol();

	private PrizeRecordDetailProtocol() {
	}

	public static PrizeRecordDetailProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "prize".equals(parser.getName())) {
					// readPrize stops on the prize end tag, so the next call to next moves past it
					// and scanning resumes after this prize.
					datas.put("prizeItem", readPrize(parser));
				}
				eventType = parser.next();
			}
		}
		return datas;
	}

	/**
	 * Reads the prize element the parser stands on, up to its end tag; unknown child tags are
	 * skipped.
	 */
	Prize readPrize(XmlPullParser parser) throws XmlPullParserException, IOException {
		Prize prize = new Prize();
		// nextTag skips whitespace and returns END_TAG at the closing prize tag, which ends the
		// loop; text mixed between children makes it throw XmlPullParserException.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			// nextText reads the child's text and moves to its end tag, so the next nextTag lands
			// on the following sibling; a child with nested elements makes nextText throw.
			String text = parser.nextText();
			if ("id".equals(name)) {
				prize.id = Helpers.stringToInt(text);
			} else if ("name".equals(name)) {
				prize.name = text;
			} else if ("big_pic".equals(name)) {
				prize.big_pic = text;
			} else if ("cdKey".equals(name)) {
				prize.cdKey = text;
			} else if ("isexchanged".equals(name)) {
				prize.isexchanged = text;
			} else if ("beginTime".equals(name)) {
				prize.beginTime = text;
			} else if ("expireTime".equals(name)) {
				prize.expireTime = text;
			} else if ("way".equals(name)) {
				prize.way = text;
			} else if ("detail".equals(name)) {
				prize.detail = text;
			} else if ("date".equals(name)) {
				prize.date = text;
			}
		}
		return prize;
	}
}
