/*
 * Stand-in for Google Play Billing's BillingResult (obfuscated in the app as f_2), which can't be
 * had: a response code (b) and a debug message (a).
 */
package com.android.billingclient.api;

public class f_2 {
    private final int responseCode;
    private final String debugMessage;

    public f_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The debug message. */
    public String a() {
        return debugMessage;
    }

    /** The response code, one of BillingClient's codes; 0 is OK. */
    public int b() {
        return responseCode;
    }
}
