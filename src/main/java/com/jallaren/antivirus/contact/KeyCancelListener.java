/*
 * Exactly one of the two screen fields is set, chosen by the constructor used, and onKey
 * dispatches on which one; only the release of Back is handled and consumed.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back in a dialog of ServerBackupDoing or ServerRestoreDoing: the screen closes with its dialogs.
 */
class KeyCancelListener implements DialogInterface.OnKeyListener {
    private final ServerBackupDoing backupScreen;
    private final ServerRestoreDoing restoreScreen;

    KeyCancelListener(ServerBackupDoing activity) {
        backupScreen = activity;
        restoreScreen = null;
    }

    KeyCancelListener(ServerRestoreDoing activity) {
        backupScreen = null;
        restoreScreen = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys and the key-down return false so the dialog's default handling runs; acting
        // only on ACTION_UP handles each Back press once.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        dialog.dismiss();
        // A null backupScreen means the restore constructor was used, so restoreScreen is set.
        if (backupScreen != null) {
            backupScreen.cleanupAndFinish();
        } else {
            restoreScreen.dismissAllDialogs();
        }
        return true;
    }
}
