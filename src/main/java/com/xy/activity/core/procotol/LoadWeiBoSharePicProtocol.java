/*
 * Extracts a logo path for sharing from an XML response. A plate start tag creates a fresh map and
 * Paper, a facepathIos element supplies the Paper's logo path, and the plate end tag stores that
 * Paper under "product". With no plate element the result is null.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadWeiBoSharePicProtocol implements Protocol
{
	private static LoadWeiBoSharePicProtocol instance = new LoadWeiBoSharePicProtocol();

	private LoadWeiBoSharePicProtocol()
	{
	}

	public static LoadWeiBoSharePicProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		Map<String, Object> map = null;
		Paper product = null;

		// pull解析
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if ("plate".equals(name))
				{
					// Each plate start tag replaces both the map and the Paper, so with several
					// plates only the last one is returned.
					map = new HashMap<String, Object>();
					product = new Paper();
				}
				else if ("facepathIos".equals(name))
				{
					product.setLogoPath(parser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				if ("plate".equals(name))
				{
					map.put("product", product);
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
		return map;
	}
}
