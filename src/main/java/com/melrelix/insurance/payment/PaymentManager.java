package com.melrelix.insurance.payment;

import android.app.Activity;

/**
 * The payment under way: the screen that asked for it and the handler that hears its result.
 * No billing channel of this build takes a payment, so none is ever under way.
 */
public final class PaymentManager {
    private static Activity activity;
    private static PaymentHandler handler;

    private PaymentManager() {
    }

    static Activity getActivity() {
        return activity;
    }

    /**
     * The result handler of the payment with this key.
     */
    static PaymentHandler getHandler(String key) {
        return handler;
    }

    /**
     * Forgets the payment once it is over.
     */
    static void release() {
        activity = null;
        handler = null;
    }
}
