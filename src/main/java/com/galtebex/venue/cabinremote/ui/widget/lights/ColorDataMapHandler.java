/*
 * Builds a list of ColorInfo entries during a SAX parse. Each "item" element's key and value
 * attributes become one ColorInfo, which is added to the list when that element closes. Other
 * elements and text content add nothing, and callers read the result through the getter once
 * parsing ends.
 */
package com.galtebex.venue.cabinremote.ui.widget.lights;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ColorDataMapHandler extends DefaultHandler {
    ArrayList<ColorInfo> mColorInfoList;
    private ColorInfo mColorInfo = null;


    public ArrayList<ColorInfo> getmColorInfoList() {
        return mColorInfoList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if(qName.equalsIgnoreCase("item")) {
            String key = attributes.getValue("key");
            String value = attributes.getValue("value");
            mColorInfo = new ColorInfo();
            mColorInfo.setKey(key);
            mColorInfo.setValue(value);
        }
        // The list is created on the first start tag of any name. A parsed document with no "item"
        // elements therefore yields an empty list, while the getter returns null before any parse.
        if (mColorInfoList == null) {
            mColorInfoList = new ArrayList<ColorInfo>();
        }
    }

    @Override
    public void endElement(String uri, String localName,String qName) throws SAXException {
        // The null check skips a closing "item" tag that no opening tag prepared.
        if (qName.equalsIgnoreCase("item") && mColorInfo != null) {
            mColorInfoList.add(mColorInfo);
            mColorInfo = null;
        }
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException{
        super.characters(ch, start, length);
    }
}
