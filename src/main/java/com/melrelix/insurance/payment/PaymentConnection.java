package com.melrelix.insurance.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A payment screen's link to its payment service: once bound, the screen reports to the
 * service's handler.
 */
class PaymentConnection implements ServiceConnection {
    private final PaymentActivity activity;

    PaymentConnection(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.handler = ((PaymentBinder) service).getHandler();
        activity.onServiceBound(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.handler = null;
    }
}
