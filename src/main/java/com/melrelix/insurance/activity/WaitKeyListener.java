package com.melrelix.insurance.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The wait dialog can't be left with the back or search key; WaitThread closes it.
 */
class WaitKeyListener implements DialogInterface.OnKeyListener {
    private final BaseActivity activity;

    WaitKeyListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
