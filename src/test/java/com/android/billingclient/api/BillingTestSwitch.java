package com.android.billingclient.api;

/**
 * Lets tests make the billing stand-in's purchase flows end in a purchase.
 */
public final class BillingTestSwitch {
    private BillingTestSwitch() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.setPaidForTesting(paid);
    }
}
