/*
 * Lets an app receive SDK callback broadcasts by subclassing this class and overriding the two
 * empty hooks. setUp creates a CallbackReceiver bound to this instance and registers it on the
 * application context for the callback action. tearDown unregisters the receiver held in the
 * field, so setUp must run first on the same instance.
 */
package com.garsafen.mobile.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public abstract class BokuLocalCallbackService {

    static final String LOG_TAG = BokuLocalCallbackService.class.getSimpleName();

    private BroadcastReceiver receiver;

    public BokuLocalCallbackService() {
        super();
    }

    /**
     * Empty by default; CallbackReceiver calls it for a transaction-id broadcast, so a subclass
     * overrides only the hooks it needs.
     */
    public void onTransactionRequested(String trxId) {

    }

    public void onTransactionFinished(String resultCode, String resultMessage, String transactionId) {

    }

    /**
     * Register the broadcast listener
     */
    public void setUp(Context context) {
        try {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }

            receiver = new CallbackReceiver(this);
            IntentFilter filter = new IntentFilter(Common.CALLBACK);
            // Registering on the application context ties the receiver to the app rather than to
            // the lifetime of a single activity.
            context.getApplicationContext().registerReceiver(receiver, filter);

        }  catch (Exception e) {
            Log.d(LOG_TAG, "Error processing broadcast.", e);
        }
    }

    /**
     * Unregister the broadcast listener
     */
    public void tearDown(Context context) {
        try {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            // Any exception here, such as a null context or a receiver that was never registered,
            // is only logged, so tearDown never throws.
            context.getApplicationContext().unregisterReceiver(receiver);

        }  catch (Exception e) {
            Log.d(LOG_TAG, "Error unregistering broadcast receiver.", e);
        }
    }
}
