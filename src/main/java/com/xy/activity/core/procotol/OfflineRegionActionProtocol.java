package com.xy.activity.core.procotol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 离线热点区域解析
 * <p>The offline region file of a plate lists all its regions in the searchRegionAction format;
 * the result maps each region id to that region's data (mapRegion, mapShadeContent,
 * listAssociateContent).</p>
 */
public class OfflineRegionActionProtocol implements Protocol
{
	private static OfflineRegionActionProtocol instance = new OfflineRegionActionProtocol();

	private OfflineRegionActionProtocol()
	{
	}

	public static OfflineRegionActionProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		// Delegates so that offline and online region files go through the same parser and give
		// maps of the same shape.
		return SearchRegionActionProtocol.getInstance().parseRegions(is);
	}
}
