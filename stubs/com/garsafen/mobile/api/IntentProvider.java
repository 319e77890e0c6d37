/*
 * Stand-in for the Boku carrier-billing SDK's IntentProvider, which can't be had: it starts the
 * SDK's payment panel (com.garsafen.mobile.android.PaymentPanelActivity), whose server calls end
 * without a charge.
 */
package com.garsafen.mobile.api;

import android.content.Context;
import android.content.Intent;

import com.garsafen.mobile.android.PaymentPanelActivity;

public class IntentProvider {
    public static Intent newIntent(Context context) {
        return new Intent(context, PaymentPanelActivity.class);
    }
}
