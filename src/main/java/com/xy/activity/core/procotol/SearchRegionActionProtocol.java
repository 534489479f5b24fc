package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.AssociateContent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 热点区域解析
 * <p>Each region element becomes a map with "mapRegion" (its own child texts, stored as
 * "region_" + tag name, except associateType), "mapShadeContent" (the shadeContent child texts,
 * stored as "shadeContent_" + tag name) and "listAssociateContent" (AssociateContent items).</p>
 */
public class SearchRegionActionProtocol implements Protocol
{
	private static SearchRegionActionProtocol instance = new SearchRegionActionProtocol();

	private SearchRegionActionProtocol()
	{
	}

	public static SearchRegionActionProtocol getInstance()
	{
		return instance;
	}

	/**
	 * Returns the data of the last region in the document, or an empty map when there is none.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		Map<String, Object> datas = new HashMap<String, Object>();
		// LinkedHashMap iterates in insertion order, so this loop leaves the last stored region in
		// datas.
		for (Object region : parseRegions(is).values())
		{
			// Every value is a map built when a region closes, so the cast holds.
			datas = (Map<String, Object>) region;
		}
		return datas;
	}

	/**
	 * Parses every region of the document into a map keyed by the region id, in document order.
	 */
	Map<String, Object> parseRegions(InputStream is) throws XmlPullParserException, IOException
	{
		Map<String, Object> regions = new LinkedHashMap<String, Object>();
		Map<String, Object> mapRegion = null;
		Map<String, String> mapShadeContent = null;
		List<AssociateContent> listAssociateContent = null;
		AssociateContent associateContent = null;
		// which element the leaf tags belong to: region, shadeContent or associateContent
		String section = null;

		if (is == null)
		{
			return regions;
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if ("region".equals(name))
				{
					mapRegion = new HashMap<String, Object>();
					mapShadeContent = new HashMap<String, String>();
					listAssociateContent = new ArrayList<AssociateContent>();
					// Fresh containers for each region keep earlier regions' maps separate.
					section = "region";
				}
				else if ("shadeContent".equals(name))
				{
					section = "shadeContent";
				}
				else if ("associateContent".equals(name))
				{
					associateContent = new AssociateContent();
					section = "associateContent";
				}
				else if ("region".equals(section))
				{
					if (!"associateContents".equals(name))
					{
						// associateType keeps its bare name and every other leaf gets the prefix,
						// e.g. <id>7</id> becomes region_id = "7", the key used below. The
						// associateContents wrapper is skipped because nextText throws on an
						// element with children.
						mapRegion.put("associateType".equals(name) ? name : "region_" + name, parser.nextText());
					}
				}
				else if ("shadeContent".equals(section))
				{
					mapShadeContent.put("shadeContent_" + name, parser.nextText());
				}
				else if ("associateContent".equals(section))
				{
					if ("id".equals(name))
					{
						associateContent.setAssociateContent_id(parser.nextText());
					}
					else if ("name".equals(name))
					{
						associateContent.setAssociateContent_name(parser.nextText());
					}
					else if ("path".equals(name))
					{
						associateContent.setAssociateContent_path(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("shadeContent".equals(name))
				{
					// shadeContent and associateContent are read as direct children of region, so
					// closing one returns to the region section.
					section = "region";
				}
				else if ("associateContent".equals(name))
				{
					listAssociateContent.add(associateContent);
					section = "region";
				}
				else if ("region".equals(name))
				{
					Map<String, Object> region = new HashMap<String, Object>();
					region.put("mapRegion", mapRegion);
					region.put("mapShadeContent", mapShadeContent);
					region.put("listAssociateContent", listAssociateContent);
					// A region without an id child is stored under a null key. A repeated id
					// replaces the earlier value but keeps its first position in the order.
					regions.put((String) mapRegion.get("region_id"), region);
					section = null;
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
		return regions;
	}
}
