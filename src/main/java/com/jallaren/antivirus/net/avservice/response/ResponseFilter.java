package com.jallaren.antivirus.net.avservice.response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads only the Command of a response, then ends the parse with a SAXUserEndException, so a
 * caller can pick the handler for the rest. The command is 0 when the response names none.
 */
public class ResponseFilter extends DefaultHandler {
    private int command = 0;
    private final StringBuilder text = new StringBuilder();

    public int getCommand() {
        return command;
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
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName.length() > 0 ? localName : qName;
        if (name.equals("Command")) {
            try {
                command = Integer.parseInt(text.toString().trim());
            } catch (NumberFormatException e) {
                command = 0;
            }
            throw new SAXUserEndException();
        }
    }
}
