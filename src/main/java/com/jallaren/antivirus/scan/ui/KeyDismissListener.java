/*
 * Handles Back on the batch dialog, and only Back. It dismisses the dialog and finishes the screen
 * when the key is released; any other key passes on unhandled.
 */
package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the batch dialog closes the dialog and the screen with it.
 */
class KeyDismissListener implements DialogInterface.OnKeyListener {
    private final Activity activity;

    KeyDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.finish();
        }
        // Returning true for both press and release keeps the dialog's own Back handling from also
        // running.
        return true;
    }
}
