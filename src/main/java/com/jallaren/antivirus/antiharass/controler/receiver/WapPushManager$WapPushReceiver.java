package com.jallaren.antivirus.antiharass.controler.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.antiharass.message.WapPushMessage;

public class WapPushManager$WapPushReceiver extends BroadcastReceiver {
    final WapPushManager manager;

    public WapPushManager$WapPushReceiver(WapPushManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The raw PDU is stored on the manager even when no listener is set.
        manager.pduData = intent.getByteArrayExtra("data");
        try {
            if (manager.listener != null) {
                // Parse failures are caught below, so a malformed push only prints a trace.
                WapPushMessage wpm = new WapPushMessage(manager.pduData);
                String content = wpm.getText() + wpm.getUrl();
                // A true result stops the ordered broadcast, so lower-priority receivers never get
                // it.
                if (manager.listener.onMessageReceived("WAPPUSH", content)) {
                    abortBroadcast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
