package com.jallaren.antivirus.net.avservice;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.appprotocol.AppValue;

public class AVService {

    private static AVService service = null;
    private Context context;
    private volatile AVProcessor processor;

    public AVService(Context context) {
        this.context = context;
    }

    public static synchronized AVService getInstance(Context context) {
        if (service == null) {
            service = new AVService(context);
            return service;
        } else {
            return service;
        }
    }

    public void cancel() {
        AVProcessor current = processor;
        if (current != null) {
            current.setCancel(true);
        }
    }

    public synchronized int request(int commandId, Handler handler, ContentValues session,
                                    AppValue app) {
        int resultId = 0x0000;
        processor = new AVProcessor(context);
        processor.setCancel(false);
        resultId = processor.process(commandId, handler, session, app);
        processor = null;
        return resultId;
    }

}
