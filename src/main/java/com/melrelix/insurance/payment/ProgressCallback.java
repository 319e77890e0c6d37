package com.melrelix.insurance.payment;

/**
 * Lets a payment service end the progress screen with the payment's result.
 */
public class ProgressCallback {
    private final ProgressActivity activity;

    ProgressCallback(ProgressActivity activity) {
        this.activity = activity;
    }

    public void onFinished(int resultCode) {
        activity.finishWithResult(resultCode);
    }
}
