/*
 * Stand-in for Paymentwall's Mobiamo SMS-payment receiver
 * (com.paymentwall.pwunifiedsdk.mobiamo.core, the Paymentwall billing SDK, which can't be had).
 * Without the SDK no SMS payment is ever sent, so the sent-SMS result it listens for is ignored.
 */
package com.paymentwall.pwunifiedsdk.mobiamo.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MobiamoBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
