/*
 * Calls finishRestore on the ServerRestoreDoing screen when Back is released on the dialog.
 */
package com.jallaren.antivirus.contact.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the restore dialog closes the screen.
 */
class RestoreKeyListener implements DialogInterface.OnKeyListener {
    private final ServerRestoreDoing activity;

    RestoreKeyListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release acts, so one press finishes once; true consumes it, and other keys fall
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.finishRestore();
            return true;
        }
        return false;
    }
}
