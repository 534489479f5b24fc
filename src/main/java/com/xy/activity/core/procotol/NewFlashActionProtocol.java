/*
 * Singleton parser that walks an XML stream once and builds one Topic.Item per newsFlash element
 * from its child text tags, keeping finished items in document order. item holds the element in
 * progress: the newsFlash START_TAG opens it, child tags fill it, and the matching END_TAG appends
 * it and resets it to null.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.Topic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 栏目快讯列表解析
 * <p>Each newsFlash element becomes a Topic.Item; the list is stored under "items" (empty when
 * there is none), and the map is empty only when the stream is null.</p>
 */
public class NewFlashActionProtocol implements Protocol
{
	private static NewFlashActionProtocol instance = new NewFlashActionProtocol();

	private NewFlashActionProtocol()
	{
	}

	public static NewFlashActionProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null)
		{
			List<Topic.Item> items = new ArrayList<Topic.Item>();
			Topic.Item item = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				// Read before the switch. For text and other non-tag events getName returns null,
				// which matches none of the tag names below.
				String name = parser.getName();
				switch (event)
				{
				case XmlPullParser.START_TAG:
					if ("newsFlash".equals(name))
					{
						item = new Topic.Item();
					}
					else if (item != null)
					{
						// Tag names must match exactly. Unknown children are skipped, and the loop
						// steps over their text.
						if ("newsFlashId".equals(name))
						{
							item.setNewsFlashId(parser.nextText());
						}
						else if ("title".equals(name))
						{
							item.setTitle(parser.nextText());
						}
						else if ("image".equals(name))
						{
							item.setImage(parser.nextText());
						}
						else if ("abstract".equals(name))
						{
							item.setAbstractContent(parser.nextText());
						}
						else if ("source".equals(name))
						{
							item.setSource(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A newsFlash with none of the known children is still added, with every field
					// null.
					if ("newsFlash".equals(name) && item != null)
					{
						items.add(item);
						item = null;
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
			datas.put("items", items);
		}
		return datas;
	}
}
