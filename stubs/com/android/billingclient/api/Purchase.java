/*
 * Stand-in for Google Play Billing's Purchase, which can't be had: its state (b: 1 purchased,
 * 2 pending).
 */
package com.android.billingclient.api;

public class Purchase {
    private final int purchaseState;

    Purchase(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    /** The purchase state: 1 purchased, 2 pending. */
    public int b() {
        return purchaseState;
    }
}
