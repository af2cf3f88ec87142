package com.galtebex.venue.cabinremote.data.config.manager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter between the parser and the unmarshaller that puts every element into one namespace:
 * with addNamespace false the namespace of the file is dropped (the beans have none), with
 * addNamespace true every element is put into namespaceUri.
 */
public class NamespaceFilter extends XMLFilterImpl {

    private final String mUsedNamespaceUri;
    private final boolean mAddNamespace;
    private boolean mAddedNamespace = false;

    public NamespaceFilter(String namespaceUri, boolean addNamespace) {
        super();
        mUsedNamespaceUri = addNamespace ? namespaceUri : "";
        mAddNamespace = addNamespace;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        if (mAddNamespace) {
            startControlledPrefixMapping();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(mUsedNamespaceUri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(mUsedNamespaceUri, localName, qName);
    }

    @Override
    public void startPrefixMapping(String prefix, String url) throws SAXException {
        // The file's own mappings are dropped; only the controlled one is passed on.
        if (mAddNamespace) {
            startControlledPrefixMapping();
        }
    }

    private void startControlledPrefixMapping() throws SAXException {
        if (mAddNamespace && !mAddedNamespace) {
            super.startPrefixMapping("", mUsedNamespaceUri);
            mAddedNamespace = true;
        }
    }
}
