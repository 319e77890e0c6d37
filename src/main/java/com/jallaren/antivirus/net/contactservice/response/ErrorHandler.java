package com.jallaren.antivirus.net.contactservice.response;

import android.content.ContentValues;

/**
 * Reads a 909 response: ErrorCode, and each Message element as Message1, Message2, ... with their
 * number in MessageCount.
 */
public class ErrorHandler extends ValuesHandler {
    private int messageCount = 0;

    public ErrorHandler(ContentValues content) {
        super(content, "ErrorCode");
    }

    @Override
    void onElement(String name, String value) {
        if (name.equals("Message")) {
            messageCount++;
            getContent().put("Message" + messageCount, value);
            getContent().put("MessageCount", String.valueOf(messageCount));
        } else {
            super.onElement(name, value);
        }
    }
}
