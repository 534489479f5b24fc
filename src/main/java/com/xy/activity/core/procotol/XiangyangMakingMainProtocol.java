/*
 * Parses an XML list of journals into a List of XiangYangJournal stored under "journals" in the
 * returned map. The journals tag creates the list and each journal tag starts a new entry. Child
 * tags fill that entry's fields, and the closing journal tag appends it. Thumbnail text has five
 * XML entities undone after parsing. A null stream gives an empty map.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.XiangYangJournal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XiangyangMakingMainProtocol implements Protocol{

    /**
     * Created eagerly; getInstance always hands back this one object.
     */
    private static XiangyangMakingMainProtocol instance = new XiangyangMakingMainProtocol();

    private XiangyangMakingMainProtocol(){}

    public static XiangyangMakingMainProtocol getInstance(){
        return instance;
    }
    @Override
    public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
        Map<String, Object> datas = new HashMap<String, Object>();
        if (in != null) {
            List<XiangYangJournal> items = null;
            XiangYangJournal item = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("journals".equals(parser.getName())) {
                            // The list exists only after a journals tag; without one the map value
                            // stays null.
                            items = new ArrayList<XiangYangJournal>();
                        } else if ("journal".equals(parser.getName())) {
                            // A fresh object per journal, so fields never carry over between
                            // entries.
                            item = new XiangYangJournal();
                        } else if ("id".equals(parser.getName())) {
                            // Field tags must sit inside a journal, since item is null before the
                            // first one.
                            item.setId(parser.nextText());
                        } else if ("title".equals(parser.getName())) {
                            item.setTitle(parser.nextText());
                        } else if ("createTime".equals(parser.getName())) {
                            item.setCreateTime(parser.nextText());
                        } else if ("thumbnail".equals(parser.getName())) {
                            // Entities are undone in order, "&amp;" first, so "&amp;gt;" becomes
                            // "&gt;".
                            item.setThumbnail(parser.nextText().replace("&amp;","&").replace("&lt;","<").replace("&gt;",">").replace("&quot;","\"").replace("&apos;","'"));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("journal".equals(parser.getName())) {
                            // Appends at the closing tag, once all fields are set; a journal with
                            // no enclosing journals tag meets a null list.
                            items.add(item);
                        }
                        break;
                }
                // Nested text tags are consumed by nextText, so the switch only sees their end
                // tags skipped past.
                eventType = parser.next();
            }
            if (in != null) {
                in.close();
            }
            // Stored even when null, so callers always find the "journals" key for a non-null
            // stream.
            datas.put("journals", items);
        }
        return datas;
    }
}
