package com.jallaren.antivirus.net.processor;

import com.jallaren.antivirus.net.protocol.ChargeCallback;
import com.jallaren.antivirus.net.protocol.ChargeResult;

/**
 * A request a screen made to the app server, and the callback its answer comes to: the header
 * (type 1 is a charge), the command, the id it was sent under, and the answer (appMessage: the
 * prompt the server asks the app to show).
 */
public abstract class BaseProcessor extends ChargeCallback {
    public static class Header {
        public int type;
    }

    public static class Response {
        public String appMessage;
    }

    public final Header header = new Header();
    public int command;
    public int requestId;
    private final Response response = new Response();

    public Response getResponse() {
        return response;
    }

    @Override
    protected void onResult(ChargeResult result) {
        response.appMessage = result.prompt;
    }
}
