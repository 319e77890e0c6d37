/*
 * A singleton whose first getInstance call registers, on the application context, a receiver for
 * WAP push broadcasts of two content types at the highest priority. Each push is stored, parsed
 * into a WapPushMessage and passed as its text plus URL to the current SmsListener under the tag
 * "WAPPUSH". A true answer aborts the broadcast for lower-priority receivers. The listener can be
 * set or cleared at any time. With none set, a push is only stored.
 */
package com.jallaren.antivirus.antiharass.controler.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallaren.antivirus.antiharass.message.WapPushMessage;
import com.jallaren.helper.sms.SmsListener;

public class WapPushManager {

    private static WapPushManager instance;
    private WapPushReceiver receiver;
    SmsListener listener;
    private Context appContext;
    byte[] pduData;

    private WapPushManager(Context context) {
        // Registering on the application context ties the receiver to the process rather than to
        // the caller's lifetime.
        this.appContext = context.getApplicationContext();
        this.receiver = new WapPushReceiver(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED");
        try {
            filter.addDataType("application/vnd.wap.sic");
            filter.addDataType("application/vnd.wap.slc");
            filter.setPriority(Integer.MAX_VALUE);
            // Registration sits after the data types inside the try, so a
            // MalformedMimeTypeException leaves the receiver unregistered.
            this.appContext.registerReceiver(receiver, filter);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that only one instance, and one registration, is created. The context
     * argument is ignored on later calls.
     */
    public synchronized static WapPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new WapPushManager(context);
        }
        return instance;
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    public static class WapPushReceiver extends BroadcastReceiver {
        final WapPushManager manager;

        public WapPushReceiver(WapPushManager manager) {
            super();
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Overwritten on every push, even when no listener is set.
            manager.pduData = intent.getByteArrayExtra("data");
            try {
                if (manager.listener != null) {
                    WapPushMessage wpm = new WapPushMessage(manager.pduData);
                    String content = wpm.getText() + wpm.getUrl();
                    // The listener's boolean result decides whether the ordered broadcast stops
                    // here. Parse or listener errors are only printed.
                    if (manager.listener.onMessageReceived("WAPPUSH", content)) {
                        abortBroadcast();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
