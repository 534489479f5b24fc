/*
 * Reads a single flash article from an XML stream into a FlashArticle by copying the text of its
 * image, title, contents and date elements. A null stream yields null instead of an article.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.FlashArticle;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoadFlashDetailProtocol
{

	public static LoadFlashDetailProtocol instance = new LoadFlashDetailProtocol();
	
	public static LoadFlashDetailProtocol getInstance()
	{
		return instance;
	}
	

	/**
	 * Any element name other than the four handled ones is skipped, and an element that appears
	 * twice leaves the later text in the article.
	 */
	public FlashArticle parse(InputStream is) throws XmlPullParserException, IOException
	{

		FlashArticle itemFlashArticle = null;
		// A null stream skips parsing and returns null, so callers must check for null as well as
		// for exceptions.
		if (is != null)
		{
			itemFlashArticle = new FlashArticle();
			XmlPullParser AdParser = Xml.newPullParser();
			AdParser.setInput(is, "utf-8");

			int event = AdParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				// The name is null for non-tag events, but it is only compared inside the
				// START_TAG case.
				String name = AdParser.getName();
				switch (event)
				{
				case XmlPullParser.START_TAG:
					if (name.equals("image"))
					{
						// A self-closing tag such as an empty image has no text to read, so
						// nextTag moves onto its end tag and that field stays unset.
						if (!AdParser.isEmptyElementTag())
						{
							itemFlashArticle.setImage(AdParser.nextText());
						}
						else
						{
							AdParser.nextTag();
						}
					}
					if (name.equals("title"))
					{
						if (!AdParser.isEmptyElementTag())
							itemFlashArticle.setTitle(AdParser.nextText());
						else
							AdParser.nextTag();
					}
					if (name.equals("contents"))
					{
						if (!AdParser.isEmptyElementTag())
						{
							itemFlashArticle.setContents(AdParser.nextText());
						}
						else
						{
							AdParser.nextTag();
						}
					}

					if (name.equals("date"))
					{
						if (!AdParser.isEmptyElementTag())
							itemFlashArticle.setDate(AdParser.nextText());
						else
							AdParser.nextTag();
					}
					break;
				default:
					break;
				}
				event = AdParser.next();
			}
		}
		return itemFlashArticle;
	}
}
