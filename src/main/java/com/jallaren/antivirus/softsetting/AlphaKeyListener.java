/*
 * Back on the transparency dialog removes it, as cancel does, so the next showDialog rebuilds it
 * from the saved value.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the transparency dialog the way cancel does.
 */
class AlphaKeyListener implements DialogInterface.OnKeyListener {
    private final TrafficSetting activity;

    AlphaKeyListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of Back is consumed. Its key-down and every other key return false and
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.removeDialog(AlphaConfirmListener.DIALOG_ALPHA);
            return true;
        }
        return false;
    }
}
