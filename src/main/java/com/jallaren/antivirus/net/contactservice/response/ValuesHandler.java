/*
 * Gathers each element's text between its start and end tags. At the end tag, any non-blank
 * trimmed text goes to onElement, which subclasses override to store values beyond the listed
 * keys.
 */
package com.jallaren.antivirus.net.contactservice.response;

import android.content.ContentValues;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Copies the text of the named response elements into the request's ContentValues, keyed by
 * element name. Blank text is not stored.
 */
class ValuesHandler extends DefaultHandler {
    private final ContentValues content;
    private final String[] keys;
    private final StringBuilder text = new StringBuilder();

    ValuesHandler(ContentValues content, String... keys) {
        this.content = content;
        this.keys = keys;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName.length() > 0 ? localName : qName;
        String value = text.toString().trim();
        // Cleared here as well as at the start tag, so a parent's value holds only the text after
        // its last child, never the child's own text.
        text.setLength(0);
        if (value.length() == 0) {
            return;
        }
        onElement(name, value);
    }

    /**
     * Names not in the list are dropped; a key listed twice just puts the same value twice.
     */
    void onElement(String name, String value) {
        for (String key : keys) {
            if (key.equals(name)) {
                content.put(name, value);
            }
        }
    }

    ContentValues getContent() {
        return content;
    }
}
