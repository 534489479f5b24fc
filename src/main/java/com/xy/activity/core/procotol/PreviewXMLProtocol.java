package com.xy.activity.core.procotol;

import com.xy.activity.core.db.bean.Volumel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 预览版XML解析
 * <p>The preview document has the loadSecondHomeAction format; the volume being previewed is the
 * first one of its volumels list and is also stored under "volumel".</p>
 */
public class PreviewXMLProtocol implements Protocol
{
	private static PreviewXMLProtocol instance = new PreviewXMLProtocol();

	private PreviewXMLProtocol()
	{
	}

	public static PreviewXMLProtocol getInstance()
	{
		return instance;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		Map<String, Object> map = LoadSecondHomeActionProtocol.getInstance().parse(is);
		if (map != null)
		{
			List<Volumel> listVolumel = (List<Volumel>) map.get("listVolumel");
			// An empty or absent list leaves no "volumel" key, so callers should treat it as
			// optional. When present, both keys refer to the same Volumel object.
			if (listVolumel != null && listVolumel.size() > 0)
			{
				map.put("volumel", listVolumel.get(0));
			}
		}
		return map;
	}
}
