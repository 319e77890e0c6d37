package com.jallaren.antivirus.antiharass.controler.receiver;

import android.content.Context;
import android.content.IntentFilter;

import com.jallaren.helper.sms.SmsListener;

/**
 * One instance per process holds at most one listener. The receiver is registered on the
 * application context and is never unregistered here.
 */
public class WapPushManager {

    private static WapPushManager instance;
    private WapPushManager$WapPushReceiver receiver;
    SmsListener listener;
    private Context appContext;
    byte[] pduData;

    private WapPushManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.receiver = new WapPushManager$WapPushReceiver(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED");
        try {
            filter.addDataType("application/vnd.wap.sic");
            filter.addDataType("application/vnd.wap.slc");
            // Highest priority so this receiver sees the ordered broadcast first and can abort it.
            filter.setPriority(Integer.MAX_VALUE);
            this.appContext.registerReceiver(receiver, filter);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so concurrent first calls register only one receiver.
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
}
