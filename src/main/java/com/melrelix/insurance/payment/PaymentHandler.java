package com.melrelix.insurance.payment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hears a payment's result codes on the main thread: 100 paid, any other code not paid.
 */
public class PaymentHandler extends Handler {
    /** The code of a completed payment. */
    public static final int PAID = 100;

    private final ResultListener listener;

    public PaymentHandler(ResultListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.onPaymentResult(msg.what == PAID);
    }

    public interface ResultListener {
        void onPaymentResult(boolean paid);
    }
}
