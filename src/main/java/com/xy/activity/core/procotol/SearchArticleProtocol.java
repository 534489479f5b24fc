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
 * 用户搜索文章列表解析
 * <p>Each item element inside result becomes a map from its child tag names to their texts (type,
 * Title, Abstract, Date, url, ...). The list is stored under "result" only when a result element
 * is present, so a response without it reads as "no result".</p>
 */
public class SearchArticleProtocol implements Protocol
{
	private static SearchArticleProtocol instance = new SearchArticleProtocol();

	private SearchArticleProtocol()
	{
	}

	public static SearchArticleProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null)
		{
			List<Map<String, String>> result = null;
			Map<String, String> item = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				String name = parser.getName();
				switch (event)
				{
				case XmlPullParser.START_TAG:
					if ("result".equals(name))
					{
						// A second result element starts a new list, dropping the items collected
						// before it.
						result = new ArrayList<Map<String, String>>();
					}
					else if ("item".equals(name))
					{
						item = new HashMap<String, String>();
					}
					else if (item != null)
					{
						// nextText leaves the parser on the child's end tag, and next() then moves
						// past it, so the END_TAG case sees only container tags. A child repeated
						// in one item keeps the last text.
						item.put(name, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Items that close before any result element has started are dropped.
					if ("item".equals(name) && result != null)
					{
						result.add(item);
						item = null;
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
			if (result != null)
			{
				datas.put("result", result);
			}
		}
		return datas;
	}
}
