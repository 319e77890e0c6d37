/*
 * Key listener for the update dialog that handles only Back and dismisses the dialog on release.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the new-version dialog closes it, like its cancel button.
 */
class UpdateKeyListener implements DialogInterface.OnKeyListener {
    private final MainHome home;

    UpdateKeyListener(MainHome home) {
        this.home = home;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // For any other key it returns false, so the dialog's normal handling still applies.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        // Both the press and the release of Back are consumed, so Back is never passed on to the
        // default dialog handling.
        return true;
    }
}
