/*
 * Reads skin layout definitions from an XML asset and builds the asset paths of skin icons.
 * loadSkins walks the document with a pull parser and turns each image start tag into a
 * StickerLayout through parseSkinAttributes.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import android.content.Context;
import android.util.Xml;

import base.core.editor.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FreeSkinLoader {

    public static List loadSkins(Context context, String filename) {
        List skinList = new ArrayList();
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            // Loops until END_DOCUMENT. Any open or parse error is printed and the items read so
            // far are returned, so a missing asset gives an empty list.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && "image".equals(parser.getName()))
                    skinList.add(parseSkinAttributes(parser));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both outcomes; is is still null if opening the asset failed.
            AppUtils.closeQuietly(is);
        }
        return skinList;
    }

    public static String getIconPath(int index) {
        // Index 2 gives puzzle/free/icon/free_2.webp.
        return "puzzle/free/icon/free_" + index + ".webp";
    }

    private static StickerLayout parseSkinAttributes(XmlPullParser parser) {
        StickerLayout item = new StickerLayout();
        String key;
        String value;
        // Unknown attributes are skipped and missing ones keep StickerLayout's defaults. A value
        // that is not a number throws, and the catch in loadSkins ends the whole loop.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            key = parser.getAttributeName(i);
            value = parser.getAttributeValue(i);
            if ("width".equals(key)) {
                if (value != null) item.widthRatio = Float.parseFloat(value);
            } else if ("centerX".equals(key)) {
                if (value != null) item.xRatio = Float.parseFloat(value);
            } else if ("centerY".equals(key)) {
                if (value != null) item.yRatio = Float.parseFloat(value);
            } else if ("ratio".equals(key)) {
                if (value != null) item.aspectRatio = Float.parseFloat(value);
            } else if ("rotate".equals(key)) {
                // rotate is parsed as an int, so a value such as 12.5 throws.
                if (value != null) item.rotation = Integer.parseInt(value);
            }
        }
        return item;
    }

}
