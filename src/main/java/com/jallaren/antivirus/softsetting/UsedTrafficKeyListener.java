/*
 * Back on the used-traffic dialog removes it, as UsedTrafficCancelListener does, so it is rebuilt
 * with the current figure.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the used-traffic dialog the way cancel does.
 */
class UsedTrafficKeyListener implements DialogInterface.OnKeyListener {
    private final TrafficSetting activity;

    UsedTrafficKeyListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only Back's key-up is consumed. Its key-down and other keys return false and keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.removeDialog(AutoAdjustClickListener.DIALOG_USED_TRAFFIC);
            return true;
        }
        return false;
    }
}
