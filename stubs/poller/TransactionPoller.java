/*
 * Stand-in for the Boku carrier-billing SDK's transaction poller, which asked Boku whether the transaction went through. It
 * can't be had; with no Boku server the panel is told of a network error (message 301).
 */
package poller;

import android.content.Context;
import android.os.Handler;

import api.PaymentApi;
import core.TransactionState;
import data.TransactionResponse;

public class TransactionPoller implements Runnable {
    private final Handler handler;

    public TransactionPoller(Context context, Handler handler, PaymentApi paymentApi, TransactionState transaction,
            TransactionResponse response) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.obtainMessage(301).sendToTarget();
    }
}
