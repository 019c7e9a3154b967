/*
 * Reads module setup XML from a stream with an XmlPullParser and returns a ModuleConfig. A
 * "version" tag sets the version, and each "comp" element builds an ApiComponent from its
 * attributes and adds it when the element closes. Tag and attribute names are matched exactly,
 * including case. Parser and I/O exceptions reach the caller.
 */
package com.solrotra.sdk.oversea.na.core;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ModuleConfigParser {
    private static final String TAG_VERSION = "version";
    private static final String ATTR_VAL = "val";
    private static final String ATTR_MODULE = "module";
    private static final String ATTR_CHANNEL = "channel";
    private static final String ATTR_DESC = "desc";
    private static final String ATTR_VALUE = "value";
    private static final String TAG_COMP = "comp";

    public static ModuleConfig parse(InputStream is) throws XmlPullParserException, IOException {
        ModuleConfig config = new ModuleConfig();
        XmlPullParser parser = Xml.newPullParser();
        // The stream is always decoded as UTF-8, whatever the XML declaration says.
        parser.setInput(is, "UTF-8");
        ApiComponent component = null;
        int type = parser.getEventType();
        // Walks every event until the end of the document, and anything other than start and end
        // tags is skipped.
        while (XmlPullParser.END_DOCUMENT != type) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String startTagName = parser.getName();
                    if (TAG_VERSION.equals(startTagName)) {
                        int startAttrCount = parser.getAttributeCount();
                        if (startAttrCount > 0) {
                            for (int i = 0; i < startAttrCount; i++) {
                                String attrName = parser.getAttributeName(i);
                                // Only the first "val" attribute is used, and later attributes on
                                // the same tag are not read.
                                if (ATTR_VAL.equals(attrName)) {
                                    config.setVersion(parser.getAttributeValue(i));
                                    break;
                                }
                            }
                        }
                    } else if (TAG_COMP.equals(startTagName)) {
                        int componentAttrCount = parser.getAttributeCount();
                        if (componentAttrCount > 0) {
                            // A new component is created only when the comp tag has at least one
                            // attribute; attributes other than channel, module, value and desc are
                            // ignored.
                            component = new ApiComponent();
                            for (int i = 0; i < componentAttrCount; i++) {
                                String attrValue = parser.getAttributeValue(i);
                                if (ATTR_CHANNEL.equals(parser.getAttributeName(i))) {
                                    component.setChannel(attrValue);
                                } else if (ATTR_MODULE.equals(parser.getAttributeName(i))) {
                                    component.setModule(attrValue);
                                } else if (ATTR_VALUE.equals(parser.getAttributeName(i))) {
                                    component.setValue(attrValue);
                                } else if (ATTR_DESC.equals(parser.getAttributeName(i))) {
                                    component.setDesc(attrValue);
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = parser.getName();
                    // A self-closing tag such as <comp channel="A" module="BBS"/> gives a
                    // START_TAG and then an END_TAG, so it is added here like any element that has
                    // a separate closing tag.
                    if (TAG_COMP.equals(endTagName)) {
                        // If no comp tag with attributes has been read yet, component is still
                        // null, and addComponent ignores it.
                        config.addComponent(component);
                    }
                    break;
            }
            // next() must run on every pass, or the loop keeps seeing the same event.
            type = parser.next();
        }
        return config;
    }

}
