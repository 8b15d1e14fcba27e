/*
 * Builds a TemplateTable by streaming an XML asset with a pull parser. A table element creates the
 * table from its row and column counts, and each later image element adds layout params holding
 * its row, column and spans. Attribute values go to the setters as raw strings. Any Exception
 * while reading yields null, and the stream is closed on every path.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import base.core.editor.AppUtils;

public class TemplateXmlParser {
    private static TemplateTable parseTableAttributes(XmlPullParser parser) {
        TemplateTable table = new TemplateTable();
        // Unknown attributes are ignored, and missing ones leave the table's defaults in place.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("rowCount".equals(name)) {
                table.setRowCount(value);
            } else if ("columnCount".equals(name)) {
                table.setColumnCount(value);
            }
        }
        return table;
    }

    private static TableLayout.LayoutParams parseImageAttributes(XmlPullParser parser) {
        // The params start at 0x0; only the attributes listed below place and size the cell.
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(0, 0);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("rowSpan".equals(name)) {
                layoutParams.setRowSpan(value);
            } else if ("columnSpan".equals(name)) {
                layoutParams.setColumnSpan(value);
            } else if ("row".equals(name)) {
                layoutParams.setRow(value);
            } else if ("column".equals(name)) {
                layoutParams.setColumn(value);
            }
        }
        return layoutParams;
    }

    public static TemplateTable loadTemplate(Context context, String filePath) {
        TemplateTable tmpTable = null;
        InputStream is = null;
        try {
            try {
                is = context.getAssets().open(filePath);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int type = parser.getEventType();
                while (true) {
                    if (type == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    // Only start tags matter, so text and end tags are skipped.
                    if (type == XmlPullParser.START_TAG) {
                        if ("table".equals(parser.getName())) {
                            // A second table element replaces the first and drops any images
                            // already added to it.
                            tmpTable = parseTableAttributes(parser);
                        } else if ("image".equals(parser.getName())) {
                            TableLayout.LayoutParams layoutParams = parseImageAttributes(parser);
                            // Image elements that appear before any table element are discarded.
                            if (tmpTable != null) {
                                tmpTable.addImage(layoutParams);
                            }
                        }
                    }
                    type = parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A template that failed to load is not returned
                tmpTable = null;
            }
            AppUtils.closeQuietly(is);
            return tmpTable;
        } catch (Throwable th) {
            AppUtils.closeQuietly(is);
            throw th;
        }
    }
}
