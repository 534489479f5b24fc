/*
 * Contract shared by the response parsers: turn an XML stream into a map of named results.
 */
package com.xy.activity.core.procotol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public interface Protocol {

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException;

}
