package com.jallaren.antivirus.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on a dialog of a contacts card screen closes the dialog and the screen.
 */
class CloseOnBackKeyListener implements DialogInterface.OnKeyListener {
    private final Activity activity;

    CloseOnBackKeyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.finish();
            return true;
        }
        return false;
    }
}
