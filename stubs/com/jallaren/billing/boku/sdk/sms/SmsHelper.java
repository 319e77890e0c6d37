/*
 * Stand-in for the Boku billing SDK's SMS module, which sent the purchase SMS that charges the phone bill. It can't
 * be had and sends nothing: every purchase SMS fails.
 */
package com.jallaren.billing.boku.sdk.sms;

import android.content.Context;

public class SmsHelper {
    private SmsHelper() {
    }

    public static SmsHelper getInstance(Context context) {
        return new SmsHelper();
    }

    /** Whether the purchase SMS went out; never. */
    public boolean sendPurchaseSms(String number, String text) {
        return false;
    }
}
