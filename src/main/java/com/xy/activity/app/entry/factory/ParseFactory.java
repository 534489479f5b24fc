/*
 * Sends each kind of server XML response stream to the parse method of its matching protocol
 * singleton and returns that map unchanged. Each method is a one-line delegate, so
 * XmlPullParserException and IOException from the protocol reach the caller directly. The stream
 * is passed on and never closed here, so closing it stays with whoever opened it. Callers must
 * pick the method that matches the request, because each protocol expects its own document shape.
 */
package com.xy.activity.app.entry.factory;

import com.xy.activity.core.procotol.AdsProtocol;
import com.xy.activity.core.procotol.HotWordsProtocol;
import com.xy.activity.core.procotol.LoadArticleDetailProtocol;
import com.xy.activity.core.procotol.LoadHomeActionProtocol;
import com.xy.activity.core.procotol.LoadSecondHomeActionProtocol;
import com.xy.activity.core.procotol.PreviewXMLProtocol;
import com.xy.activity.core.procotol.SearchArticleProtocol;
import com.xy.activity.core.procotol.SearchPlateActionProtocol;
import com.xy.activity.core.procotol.SearchRegionActionProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析服务器返回的inputstream
 */
public class ParseFactory {
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * access.
	 */
	private static ParseFactory instance = new ParseFactory();

	private ParseFactory() {
	}

	public static ParseFactory getInstance() {
		return instance;
	}

	// 解析报纸列表
	public Map<String, Object> parsePaperIS(InputStream in)
			throws XmlPullParserException, IOException {
		// Paper lists are read by LoadHomeActionProtocol; default plates by
		// LoadSecondHomeActionProtocol.
		return LoadHomeActionProtocol.getInstance().parse(in);
	}

	// 解析默认板块信息
	public Map<String, Object> parseDefaultPlateIS(InputStream in)
			throws XmlPullParserException, IOException {
		return LoadSecondHomeActionProtocol.getInstance().parse(in);
	}

	// 解析特定板块列表
	public Map<String, Object> parsePlateIS(InputStream in)
			throws XmlPullParserException, IOException {
		return SearchPlateActionProtocol.getInstance().parse(in);
	}

	// 解析热点区域列表
	public Map<String, Object> parseHotRegionIS(InputStream is)
			throws XmlPullParserException, IOException {
		// Hot regions use SearchRegionActionProtocol, not a protocol named after regions.
		return SearchRegionActionProtocol.getInstance().parse(is);
	}

	// 解析预览XML信息
	public Map<String, Object> parsePreviewIS(InputStream is)
			throws XmlPullParserException, IOException {
		return PreviewXMLProtocol.getInstance().parse(is);
	}

	// 解析用户搜索文章列表XML信息
	public Map<String, Object> parseUserSearchIS(InputStream is)
			throws XmlPullParserException, IOException {
		return SearchArticleProtocol.getInstance().parse(is);
	}

	// 解析文章详情信息
	public Map<String, Object> parseArticleDetailIS(InputStream is)
			throws XmlPullParserException, IOException {
		return LoadArticleDetailProtocol.getInstance().parse(is);
	}

	// 解析广告图片的XML信息
	public Map<String, Object> parserAdsPictureIs(InputStream is)
			throws XmlPullParserException, IOException {
		return AdsProtocol.getInstance().parse(is);
	}

	// 解析热词XML信息
	public Map<String, Object> parserHotWordIs(InputStream is)
			throws XmlPullParserException, IOException {
		return HotWordsProtocol.getInstance().parse(is);
	}
}
