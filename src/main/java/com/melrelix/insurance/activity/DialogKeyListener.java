package com.melrelix.insurance.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps the search key from closing the loading dialog; other keys act as usual.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    private final BaseActivity activity;

    DialogKeyListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
