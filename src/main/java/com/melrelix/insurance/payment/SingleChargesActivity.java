package com.melrelix.insurance.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Asks the user to confirm one charge: the prompt with the yes and no texts the request gave
 * ("yesbuttonmessage", "nobuttonmessage"); yes reports the status code the service gave (go on),
 * no the cancel code.
 */
public class SingleChargesActivity extends PaymentActivity {

    @Override
    protected void startPayment(Intent intent) {
        String yes = intent.getStringExtra("yesbuttonmessage");
        String no = intent.getStringExtra("nobuttonmessage");
        new AlertDialog.Builder(this)
                .setMessage(intent.getStringExtra("PaymentPrompt"))
                .setPositiveButton(TextUtils.isEmpty(yes) ? getString(android.R.string.ok) : yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishWithStatus();
                            }
                        })
                .setNegativeButton(TextUtils.isEmpty(no) ? getString(android.R.string.cancel) : no,
                        new DialogInterface.OnClickListener() {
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
