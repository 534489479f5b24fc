/*
 * Parses an XML list of videos into a List of ZuixiangYangVideo stored under "videos" in the
 * returned map. The videos tag creates the list and each video tag starts a new entry. Child tags
 * fill that entry's fields, and the closing video tag appends it. Thumbnail text has five XML
 * entities undone after parsing. A null stream gives an empty map.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.ZuixiangYangVideo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZuixiangyangMainProtocol implements Protocol{

    /**
     * Created eagerly; getInstance always hands back this one object.
     */
    private static ZuixiangyangMainProtocol instance = new ZuixiangyangMainProtocol();

    private ZuixiangyangMainProtocol(){}

    public static ZuixiangyangMainProtocol getInstance(){
        return instance;
    }
    @Override
    public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
        Map<String, Object> datas = new HashMap<String, Object>();
        if (in != null) {
            List<ZuixiangYangVideo> items = null;
            ZuixiangYangVideo item = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("videos".equals(parser.getName())) {
                            // The list exists only after a videos tag; without one the map value
                            // stays null.
                            items = new ArrayList<ZuixiangYangVideo>();
                        } else if ("video".equals(parser.getName())) {
                            // A fresh object per video, so fields never carry over between
                            // entries.
                            item = new ZuixiangYangVideo();
                        } else if ("id".equals(parser.getName())) {
                            // Field tags must sit inside a video, since item is null before the
                            // first one.
                            item.setId(parser.nextText());
                        } else if ("title".equals(parser.getName())) {
                            item.setTitle(parser.nextText());
                        } else if ("createTime".equals(parser.getName())) {
                            item.setCreateTime(parser.nextText());
                        } else if ("thumbnail".equals(parser.getName())) {
                            // Entities are undone in order, "&amp;" first, so "&amp;quot;" becomes
                            // "&quot;".
                            item.setThumbnail(parser.nextText().replace("&amp;","&").replace("&lt;","<").replace("&gt;",">").replace("&quot;","\"").replace("&apos;","'"));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if ("video".equals(parser.getName())) {
                            // Appends at the closing tag, once all fields are set; a video with no
                            // enclosing videos tag meets a null list.
                            items.add(item);
                        }

                        break;
                }
                // Text tags are consumed by nextText, so only video end tags reach the switch.
                eventType = parser.next();
            }
            if (in != null) {
                in.close();
            }
            // Stored even when null, so callers always find the "videos" key for a non-null
            // stream.
            datas.put("videos", items);
        }
        return datas;
    }
}
