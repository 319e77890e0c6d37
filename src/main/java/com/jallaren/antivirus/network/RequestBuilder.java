package com.jallaren.antivirus.network;

import android.content.ContentValues;
import android.content.Context;

import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.net.avservice.request.Request;

/**
 * The plain A-AV/5.0 request XML of one command, written by the app protocol's {@link Request}
 * from the given values; a session the server must not skip (forceFlag) is sent as mandatory.
 * The caller encrypts it.
 */
public class RequestBuilder {
    private final ContentValues params;
    private final Context context;
    private final ConnectSession session;
    private final int command;

    public RequestBuilder(ContentValues params, Context context, ConnectSession session, int command) {
        this.params = params;
        this.context = context;
        this.session = session;
        this.command = command;
    }

    public byte[] build() {
        AppValue value = new AppValue();
        value.requestCommandId = command;
        value.isMandatory = session != null && session.forceFlag != 0;
        Request request = new Request(params, context, value);
        // getRequestBytes writes the XML into requestBuffer; its encrypted copy is not used here.
        request.getRequestBytes(command);
        return request.requestBuffer.toString().getBytes();
    }
}
