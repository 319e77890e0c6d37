/*
 * Stand-in for the Boku carrier-billing SDK's SMS step, which sent the purchase SMS and waited for Boku's answer. It can't be
 * had: no SMS is sent, and the panel is told of an SMS network error (message 303).
 */
package sms;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.Semaphore;

import api.PaymentApi;
import core.TransactionState;
import data.TransactionResponse;
import service.RetryHandler;

public class SmsPollTask implements Runnable {
    private final Handler handler;

    public SmsPollTask(Context context, TransactionResponse response, Handler handler, RetryHandler retryHandler,
            Map smsConfig, Semaphore smsPermits, Semaphore pinPermits, PaymentApi paymentApi,
            TransactionState transaction, Map inputValues) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.obtainMessage(303).sendToTarget();
    }
}
