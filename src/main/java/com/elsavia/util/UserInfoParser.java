/*
 * Reads server details from an XML stream with a namespace-aware pull parser. It fills a
 * ServerInfo from the text of UserID, SourceID and Version elements wherever they appear in the
 * stream. Parsing stops at the first Version element, so tags after it are never read. Parser
 * errors are rethrown wrapped in IOException, while bad numbers surface as NumberFormatException
 * from valueOf. If none of the tags appear, the returned ServerInfo keeps its defaults.
 */
package com.elsavia.util;

import com.elsavia.moduel.init.ServerInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserInfoParser {
    /**
     * 获取服务器相关信息
     * @param in xml数据流
     */
    public static ServerInfo parseServerInfo(InputStream in) throws IOException {
        ServerInfo info = new ServerInfo();
        try {
            XmlPullParserFactory  factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType==XmlPullParser.START_TAG) {
                    if (info == null) {
                        info = new ServerInfo();
                    }
                    String tag = parser.getName();
                    // Tag names are compared exactly, including case, against the element's local
                    // name.
                    if (tag.equals("UserID")) {
                        info.userId = Integer.valueOf(readText(parser));
                    } else if (tag.equals("SourceID")) {
                        info.sourceId = Integer.valueOf(readText(parser));
                    } else if (tag.equals("Version")) {
                        info.version = Float.valueOf(readText(parser));
                        break;
                    }
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return info;
    }

    private static String readText(XmlPullParser parser) throws XmlPullParserException,IOException {
        // nextText returns the element's text and leaves the parser on its end tag, so the loop's
        // next() moves past that tag.
        String result = parser.nextText();
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }
}
