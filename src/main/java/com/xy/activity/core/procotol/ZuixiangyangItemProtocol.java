package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.ZuixiangYangVideoItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses one video document into a ZuixiangYangVideoItem stored under "video"; the map is empty
 * when the stream is null.
 */
public class ZuixiangyangItemProtocol implements Protocol{

    private static ZuixiangyangItemProtocol instance = new ZuixiangyangItemProtocol();

    private ZuixiangyangItemProtocol(){}

    public static ZuixiangyangItemProtocol getInstance(){
        return instance;
    }
    @Override
    public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
        Map<String, Object> datas = new HashMap<String, Object>();
        if (in != null) {
            ZuixiangYangVideoItem item = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("video".equals(parser.getName())) {
                        // A later video element starts a new item, dropping fields already read.
                        item = new ZuixiangYangVideoItem();
                    } else if (item == null) {
                        // tags before the video element are skipped
                    } else if ("title".equals(parser.getName())) {
                        item.setTitle(parser.nextText());
                    } else if ("createTime".equals(parser.getName())) {
                        item.setCreateTime(parser.nextText());
                    } else if ("content".equals(parser.getName())) {
                        item.setContent(parser.nextText());
                    } else if ("original".equals(parser.getName())) {
                        // Only original and path are unescaped. Example: the parser turns
                        // "a&amp;amp;b" into "a&amp;b", and unescape gives "a&b". Because &amp; is
                        // replaced first, "&amp;lt;" also ends as "<".
                        item.setOriginal(unescape(parser.nextText()));
                    } else if ("path".equals(parser.getName())) {
                        item.setPath(unescape(parser.nextText()));
                    }
                }
                eventType = parser.next();
            }
            in.close();
            // With no "video" tag the key is stored with a null value.
            datas.put("video", item);
        }
        return datas;
    }

    // The server escapes URLs twice, as for the journal and video list thumbnails.
    private String unescape(String s) {
        return s.replace("&amp;","&").replace("&lt;","<").replace("&gt;",">").replace("&quot;","\"").replace("&apos;","'");
    }
}
