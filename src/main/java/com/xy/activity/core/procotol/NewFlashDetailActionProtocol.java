package com.xy.activity.core.procotol;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 快讯详情解析
 * <p>Same document as LoadFlashDetailProtocol (getNewsFlashById); the image, title, contents and
 * date texts are returned under their tag names, null when a tag is absent. The map is empty only
 * when the stream is null.</p>
 */
public class NewFlashDetailActionProtocol implements Protocol
{
	private static NewFlashDetailActionProtocol instance = new NewFlashDetailActionProtocol();

	private NewFlashDetailActionProtocol()
	{
	}

	public static NewFlashDetailActionProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		Map<String, Object> datas = new HashMap<String, Object>();
		if (is != null)
		{
			String image = null, title = null, contents = null, date = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				if (event == XmlPullParser.START_TAG)
				{
					// Tags match at any depth, and a repeated tag overwrites the earlier text, so
					// the last image, title, contents or date wins.
					String name = parser.getName();
					if ("image".equals(name))
					{
						image = parser.nextText();
					}
					else if ("title".equals(name))
					{
						title = parser.nextText();
					}
					else if ("contents".equals(name))
					{
						contents = parser.nextText();
					}
					else if ("date".equals(name))
					{
						date = parser.nextText();
					}
				}
				event = parser.next();
			}
			// All four keys are put even when their values are null, so containsKey is true while
			// get may still return null.
			datas.put("image", image);
			datas.put("title", title);
			datas.put("contents", contents);
			datas.put("date", date);
		}
		return datas;
	}
}
