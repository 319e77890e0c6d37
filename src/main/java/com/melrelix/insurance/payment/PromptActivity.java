package com.melrelix.insurance.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;

/**
 * Asks the user before a payment goes on: the prompt ("PaymentPrompt") with OK, which reports the
 * status code the service gave (go on), and cancel, which reports the cancel code.
 */
public class PromptActivity extends PaymentActivity {

    @Override
    protected void startPayment(Intent intent) {
        new AlertDialog.Builder(this)
                .setMessage(intent.getStringExtra("PaymentPrompt"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithStatus();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPayment();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onServiceBound(IBinder payService) {
    }
}
