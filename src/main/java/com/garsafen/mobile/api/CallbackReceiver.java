/*
 * Dispatches SDK callback broadcasts to a BokuLocalCallbackService, first dropping any broadcast
 * whose package extra differs from this app's package name. The type extra picks the hook: a
 * transaction-id broadcast calls onTransactionRequested, and a finish broadcast calls
 * onTransactionFinished with its result code, message and transaction id. Any other value is
 * ignored, including a missing extra, which defaults to 0.
 */
package com.garsafen.mobile.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Broadcast Receiver that calls the BokuLocalCallbackService
 */
final class CallbackReceiver extends BroadcastReceiver {
    private BokuLocalCallbackService service;

    CallbackReceiver(BokuLocalCallbackService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {

            String pkgName = intent.getStringExtra(Common.PKG_NAME);

            //Verify the request for BOKU_CALLBACK is for this package
            if (context.getApplicationContext().getPackageName().equals(pkgName) == false) {
                Log.d(BokuLocalCallbackService.LOG_TAG, "My package [" + context.getApplicationContext().getPackageName() + "] Ignoring callback from [" + pkgName + "]");
                return;
            }

            switch (intent.getIntExtra(Common.TYPE, 0)) {
                case Common.TYPE_TRX_ID:
                    String trxId = intent.getStringExtra(Common.TRX_ID);

                    this.service.onTransactionRequested(trxId);
                    break;

                case Common.TYPE_TRX_FINISH:
                    String resultCode = intent.getStringExtra(Common.RESULT_CODE);
                    String resultMessage = intent.getStringExtra(Common.RESULT_MESSAGE);
                    // Extras absent from the intent come back as null and are passed to the hook
                    // unchanged.
                    String transactionId = intent.getStringExtra(Common.BOKU_TRANSACTION_ID);

                    this.service.onTransactionFinished(resultCode, resultMessage, transactionId);
                    break;

                default:
                    break;
            }
        }
    }
}
