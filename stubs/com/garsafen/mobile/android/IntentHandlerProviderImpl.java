/*
 * Stand-in for the Boku carrier-billing SDK's provider that the panel loads by name, which can't be had: it reads the
 * merchant's extras (com.garsafen.mobile.api.Transaction names them) from the start intent.
 */
package com.garsafen.mobile.android;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import core.TransactionState;

public class IntentHandlerProviderImpl implements IntentHandlerProvider {
    private static final String[] REQUEST_KEYS = {"merchant-id", "service-id", "api-key", "param", "currency",
            "price-inc-salestax", "row-ref", "product-description"};

    @Override
    public IntentHandler getHandler(final Intent intent) {
        final TransactionState state = new TransactionState(
                intent.getStringExtra("com.garsafen.mobile.android.merchant-id"),
                intent.getStringExtra("com.garsafen.mobile.android.product-description"),
                intent.getBooleanExtra("com.garsafen.mobile.android.offline-demo-mode", false),
                intent.getBooleanExtra("com.garsafen.mobile.android.debug-logs", false));
        return new IntentHandler() {
            @Override
            public TransactionState getTransactionState() {
                return state;
            }

            @Override
            public Map getRequestData() {
                Map<String, String> data = new HashMap<String, String>();
                for (String key : REQUEST_KEYS) {
                    String value = intent.getStringExtra("com.garsafen.mobile.android." + key);
                    if (value != null) {
                        data.put(key, value);
                    }
                }
                return data;
            }
        };
    }
}
