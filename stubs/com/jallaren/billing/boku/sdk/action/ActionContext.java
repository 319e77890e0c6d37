/*
 * Stand-in for the Boku billing SDK's action context, which can't be had: the payment screen and the page being
 * shown.
 */
package com.jallaren.billing.boku.sdk.action;

import com.jallaren.billing.boku.sdk.BokuPaymentActivity;

public class ActionContext {
    private final BokuPaymentActivity activity;
    private final int actionCount;
    private int currentIndex;

    public ActionContext(BokuPaymentActivity activity, int actionCount) {
        this.activity = activity;
        this.actionCount = actionCount;
    }

    public BokuPaymentActivity getActivity() {
        return activity;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
