/*
 * Stand-in for the Boku billing SDK's dialog description, which can't be had: one page of a Boku payment, with the
 * SMS it sends when the user agrees.
 */
package com.jallaren.billing.boku.sdk.data;

public class BillingDialogInfo {
    private final String smsNumber;
    private final String smsText;

    public BillingDialogInfo(String smsNumber, String smsText) {
        this.smsNumber = smsNumber;
        this.smsText = smsText;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getSmsText() {
        return smsText;
    }
}
