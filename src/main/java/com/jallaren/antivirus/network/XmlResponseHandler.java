package com.jallaren.antivirus.network;

import android.content.ContentValues;

import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.net.avservice.response.Response;

/**
 * Reads an app server answer into the given values, as the app protocol's {@link Response} does
 * (each element under its name); finish then takes the answer's ErrorCode and Prompt into the
 * session.
 */
public class XmlResponseHandler extends Response {
    private final ContentValues values;
    private final ConnectSession session;

    public XmlResponseHandler(ContentValues values, ConnectSession session) {
        super(values, new AppValue());
        this.values = values;
        this.session = session;
    }

    public void finish() {
        if (session == null) {
            return;
        }
        if (values.containsKey("ErrorCode")) {
            try {
                session.resultCode = Integer.parseInt(values.getAsString("ErrorCode").trim());
            } catch (NumberFormatException e) {
                session.resultCode = -1;
            }
        }
        if (values.containsKey("Prompt")) {
            session.serverPrompt = values.getAsString("Prompt");
        }
        session.step++;
    }
}
