/*
 * Stand-in for the Boku carrier-billing SDK's configuration request, which can't be had. It asks the payment client for the
 * panel's configuration; with no Boku server there is none, and the panel is told of a network
 * error (message 301).
 */
package task;

import android.os.Handler;

import java.util.Map;

import api.PaymentApi;
import core.TransactionState;

public class PollingTask extends AsyncWorker {
    private final PaymentApi paymentApi;
    private final Handler handler;

    public PollingTask(PaymentApi paymentApi, TransactionState transaction, Handler handler) {
        this.paymentApi = paymentApi;
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return paymentApi.fetchConfiguration(params.length > 0 ? (Map) params[0] : null);
    }

    @Override
    protected void onPostExecute(Object configuration) {
        if (configuration == null) {
            handler.obtainMessage(301).sendToTarget();
        } else {
            handler.obtainMessage(102, configuration).sendToTarget();
        }
    }
}
