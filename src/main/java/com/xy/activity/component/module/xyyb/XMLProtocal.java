/*
 * Contract for turning an XML response stream into a map of named values, failing with parser or
 * I/O exceptions.
 */
package com.xy.activity.component.module.xyyb;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public interface XMLProtocal {

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException;
	
}
