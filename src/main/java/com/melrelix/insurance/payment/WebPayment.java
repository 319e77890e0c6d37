package com.melrelix.insurance.payment;

import android.content.Intent;

/**
 * The web payment-centre billing channel. No operator billing can be reached from this build: a payment
 * started here is never charged and ends unpaid (status NOT_PAID).
 */
public class WebPayment extends PaymentService {
    /** The status of a payment that was not paid. */
    static final int NOT_PAID = -300;

    @Override
    protected void handleStart(Intent intent) {
        stopWithStatus(NOT_PAID);
    }
}
