package com.jallaren.antivirus.net.accountservice.response;

import android.content.ContentValues;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a user server response into the request's ContentValues: ResultCode (a NetReturnValue
 * account code, or 0 for a sign-in or password change that passed) and Message, the server's text.
 */
public class UserAccountResponseHandler extends DefaultHandler {
    private final ContentValues content;
    private final StringBuilder text = new StringBuilder();

    public UserAccountResponseHandler(ContentValues content) {
        this.content = content;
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
        if (name.equals("ResultCode") || name.equals("Message")) {
            content.put(name, text.toString().trim());
        }
        text.setLength(0);
    }
}
