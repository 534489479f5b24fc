/*
 * Singleton parser that copies the text of a content element from an XML stream into a map. If
 * several content elements occur, each later one overwrites the earlier value, so the last one
 * wins.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 文章详情解析
 * <p>The article body (HTML text) is stored under "content"; the map is empty when the stream is
 * null.</p>
 */
public class LoadArticleDetailProtocol implements Protocol
{
	private static LoadArticleDetailProtocol instance = new LoadArticleDetailProtocol();

	private LoadArticleDetailProtocol()
	{
	}

	public static LoadArticleDetailProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null)
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				if (event == XmlPullParser.START_TAG && "content".equals(parser.getName()))
				{
					// nextText leaves the parser on the matching END_TAG, and the following next()
					// moves past it. A content element that holds child tags makes nextText throw
					// XmlPullParserException.
					datas.put("content", parser.nextText());
				}
				event = parser.next();
			}
			is.close();
		}
		return datas;
	}
}
