package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.app.service.Prize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获奖记录解析
 * <p>Every prize element becomes a Prize; the list is stored under "prizeItems" only when it is
 * not empty, so a record without prizes gives an empty map.</p>
 */
public class PrizeRecordProtocol implements Protocol {
	private static PrizeRecordProtocol instance = new PrizeRecordProtocol();

	private PrizeRecordProtocol() {
	}

	public static PrizeRecordProtocol getInstance() {
		return instance;
	}

	@Override
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException {
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null) {
			List<Prize> prizeItems = new ArrayList<Prize>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "prize".equals(parser.getName())) {
					// The shared reader stops on each prize end tag, so all prizes are collected
					// in document order.
					prizeItems.add(PrizeRecordDetailProtocol.getInstance().readPrize(parser));
				}
				eventType = parser.next();
			}
			// An empty list is not stored; callers test for the key, not for an empty list.
			if (prizeItems.size() > 0) {
				datas.put("prizeItems", prizeItems);
			}
		}
		return datas;
	}
}
