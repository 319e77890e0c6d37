/*
 * Stand-in for the Boku carrier-billing SDK's IntentProvider, which can't be had. Its payment
 * panel (CancelledPaymentPanel) ends at once as if the user had cancelled: result cancelled,
 * result-code 0, so nothing is ever charged.
 */
package com.garsafen.mobile.api;

import android.content.Context;
import android.content.Intent;

public class IntentProvider {
    public static Intent newIntent(Context context) {
        return new Intent(context, CancelledPaymentPanel.class);
    }
}
