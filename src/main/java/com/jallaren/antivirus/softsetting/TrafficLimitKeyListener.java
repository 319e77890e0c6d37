/*
 * Back on the limit dialog removes it, as TrafficLimitCancelListener does, so it is rebuilt with
 * the saved limit.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the limit dialog the way cancel does.
 */
class TrafficLimitKeyListener implements DialogInterface.OnKeyListener {
    private final TrafficSetting activity;

    TrafficLimitKeyListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only Back's key-up is consumed. Its key-down and other keys return false and keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.removeDialog(TrafficLimitConfirmListener.DIALOG_LIMIT);
            return true;
        }
        return false;
    }
}
