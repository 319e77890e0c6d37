/*
 * Copies the "scan_result" string extra of a scan Intent into PointCardActivate's card code field.
 * It sets a view's text, so it must run on the main thread.
 */
package com.melrelix.insurance.activity;

import android.content.Intent;

/**
 * Puts a scanned card code into the code field.
 */
class ScanResultRunnable implements Runnable {
    private final PointCardActivate activity;
    private final Intent intent;

    ScanResultRunnable(PointCardActivate activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        String code = intent.getStringExtra("scan_result");
        // When the extra is missing, the field keeps its current text.
        if (code != null) {
            activity.etCardCode.setText(code);
        }
    }
}
