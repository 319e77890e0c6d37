/*
 * Delivers an open-link request on the main thread while holding the screen only weakly, so a
 * pending message neither keeps a closed screen alive nor acts on a finishing one.
 */
package com.jallaren.antivirus.dimensionalcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Message 1001 opens the link in obj, unless the screen has closed meanwhile.
 */
class ScanResultHandler extends Handler {
    static final int MSG_OPEN_URL = 1001;

    private final WeakReference<QRScanResultActivity> activity;

    ScanResultHandler(QRScanResultActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<QRScanResultActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        QRScanResultActivity host = activity.get();
        // Messages with another code, or whose obj is not a String, are dropped.
        if (msg.what == MSG_OPEN_URL && host != null && !host.isFinishing() && msg.obj instanceof String) {
            QRScanResultActivity.openUrl(host, (String) msg.obj);
        }
    }
}
