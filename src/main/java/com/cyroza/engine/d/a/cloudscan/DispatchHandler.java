/*
 * Delivers each message's object, cast to ScanItem, to the dispatcher's onFound on the given
 * looper's thread; with a null dispatcher the message is dropped.
 */
package com.cyroza.engine.d.a.cloudscan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyroza.engine.scan.core.ScanItem;

final class DispatchHandler extends Handler {
    private final ScanDispatcher2 dispatcher;

    public DispatchHandler(ScanDispatcher2 dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.dispatcher != null) {
            this.dispatcher.onFound((ScanItem) msg.obj);
        }
    }
}
