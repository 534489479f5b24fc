/*
 * Parses an XML response with a pull parser and returns a map whose "keywords" entry holds the
 * text of each keyWord element in document order. Each parse builds its own map, list and parser,
 * so the shared instance holds no per-call state.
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

/***
 * 热点搜索协议
 */
public class HotWordsProtocol implements Protocol
{

	// 热点搜索
	public static HotWordsProtocol instance = new HotWordsProtocol();

	public static HotWordsProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException
	{
		Map<String, Object> maps = new HashMap<String, Object>();
		List<String> listWords = new ArrayList<String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if ("keyWord".equals(parser.getName()))
				{
					// nextText returns the element's text and leaves the parser on its end tag,
					// which the following next() call steps past.
					listWords.add(parser.nextText());
				}
			default:
				break;
			}
			event = parser.next();
		}
		maps.put("keywords", listWords);
		return maps;
	}
}
