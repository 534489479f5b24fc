package com.xy.activity.core.procotol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 版面列表解析
 * <p>searchPlateAction answers in the loadSecondHomeAction document format, and both are cached
 * under the same file (DOWNLOAD/paperId/volumelId.xml), so the plate list is read by the same
 * parser: keys "listPlates", "listVolumel", "listSubject", "listRegionFiles", "ttSize", "fSize"
 * and "regionSrc".</p>
 */
public class SearchPlateActionProtocol implements Protocol
{
	private static SearchPlateActionProtocol instance = new SearchPlateActionProtocol();

	private SearchPlateActionProtocol()
	{
	}

	public static SearchPlateActionProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		// Everything comes from LoadSecondHomeActionProtocol, so a change to that format changes
		// this result too.
		return LoadSecondHomeActionProtocol.getInstance().parse(is);
	}
}
