package com.melrelix.insurance.payment;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * What a payment service gives the screens bound to it: a handler whose messages (the screens'
 * status codes) the service handles; when the service is done with one it stops.
 */
class PaymentBinder extends Binder {
    private final PaymentService service;
    private final Handler handler;

    PaymentBinder(final PaymentService service) {
        this.service = service;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (service.handleMessage(msg)) {
                    service.stopSelf();
                }
            }
        };
    }

    Handler getHandler() {
        return handler;
    }
}
