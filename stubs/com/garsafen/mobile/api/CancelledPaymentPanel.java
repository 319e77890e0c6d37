/*
 * Stand-in for the Boku carrier-billing SDK's payment panel, which can't be had: it returns at
 * once with the user-cancelled result (result-code 0) and no transaction.
 */
package com.garsafen.mobile.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CancelledPaymentPanel extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("com.garsafen.mobile.android.result-code", 0);
        result.putExtra("com.garsafen.mobile.android.result-message", "Payment is not available.");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
