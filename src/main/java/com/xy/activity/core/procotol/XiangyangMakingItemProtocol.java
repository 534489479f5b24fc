/*
 * Parses an XML stream describing one journal entry, with optional nested pictures, into a
 * XiangYangJournalItem stored under "journalitem" in the returned map. A single pull-parser pass
 * drives everything. Start tags create the item, the picture list or a picture, and fill fields
 * from tag text. End tags attach each finished picture to the list and the list to the item. The
 * local `current` decides whether a content tag fills the journal or the picture being built. The
 * stream is closed once the document ends, and a null stream gives an empty map.
 */
package com.xy.activity.core.procotol;

import android.util.Log;
import android.util.Xml;

import com.xy.activity.core.db.bean.XiangYangJournalItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XiangyangMakingItemProtocol implements Protocol{

    /**
     * Created eagerly; with the constructor private, getInstance is the only way to reach a parser
     * object.
     */
    private static XiangyangMakingItemProtocol instance = new XiangyangMakingItemProtocol();

    private XiangyangMakingItemProtocol(){}

    public static XiangyangMakingItemProtocol getInstance(){
        return instance;
    }
    @Override
    public Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
        // Stays empty when the stream is null; otherwise it always gets the "journalitem" key,
        // even if its value is null.
        Map<String, Object> datas = new HashMap<String, Object>();
        if (in != null) {
            XiangYangJournalItem item = null;
            List<XiangYangJournalItem.Picture> list = null;
            XiangYangJournalItem.Picture pic = null;
            // tracks whether a "content" tag belongs to the journal or to a picture
            String current = "journal";
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // Each journal tag replaces the previous item, so with several journals
                        // only the last one reaches the map.
                        if ("journal".equals(parser.getName())) {
                            item = new XiangYangJournalItem();
                            current = "journal";
                        } else if ("id".equals(parser.getName())) {
                            // These field tags need a journal tag before them, since item is null
                            // until one is seen.
                            item.setId(parser.nextText());
                        } else if ("title".equals(parser.getName())) {
                            item.setTitle(parser.nextText());
                        } else if ("createTime".equals(parser.getName())) {
                            item.setCreateTime(parser.nextText());
                        } else if ("content".equals(parser.getName())) {
                            // Between picture and its end tag, current is "picture", so content
                            // text goes to the picture rather than the journal.
                            if (current.equals("journal")){
                                item.setContent(parser.nextText());
                            } else{
                                pic.setContent(parser.nextText());
                            }
                        } else if("pictures".equals(parser.getName())){
                            list = new ArrayList<XiangYangJournalItem.Picture>();
                        } else if("picture".equals(parser.getName())){
                            // Picture is an inner class, so it is created through item and needs a
                            // journal already open.
                            pic = item.new Picture();
                            current = "picture";
                        } else if ("thumbnail".equals(parser.getName())) {
                            // Thumbnails are only read into a picture; one outside any picture
                            // meets a null pic.
                            pic.setThumbnail(parser.nextText());
                        } else if (("path".equals(parser.getName()))){
                            // Five escapes are undone one at a time, "&amp;" first, so "&amp;lt;"
                            // ends as "&lt;" and not "<".
                            pic.setPath(parser.nextText().replace("&amp;","&").replace("&lt;","<").replace("&gt;",">").replace("&quot;","\"").replace("&apos;","'"));
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        // The whole list is handed to the item at the closing pictures tag, after
                        // every picture has been added.
                        if ("pictures".equals(parser.getName())) {
                            item.setPlist(list);
                            current = "journal";

                        } else if ("picture".equals(parser.getName())){
                            list.add(pic);
                            // Resetting here means content text between or after pictures fills
                            // the journal again.
                            current = "journal";
                        }
                        break;
                }
                // nextText has already moved the parser onto each text element's end tag, so that
                // end tag is never seen by the switch; only pictures and picture end tags matter
                // there.
                eventType = parser.next();
            }
            if (in != null) {
                in.close();
            }
            Log.d("hu", "item = " + item);
            // item is null if the document had no journal tag.
            datas.put("journalitem", item);
        }
        return datas;
    }
}
