package com.jallaren.antivirus.payment.v3.util;

import android.content.Context;

/**
 * MainService calls this as it starts. Google Play billing is set up by the screens that sell
 * (c6.BillingManager needs an activity), and the program names no other work for this call, so it
 * holds none.
 */
public abstract class PaymentInit {
    public static void init(Context context) {
    }
}
