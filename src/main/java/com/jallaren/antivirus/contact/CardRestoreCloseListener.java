/*
 * Ignores which button fired, calling closeActivity on the CardRestoreDoing given at construction,
 * so any button it is set on closes that screen.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * Closes CardRestoreDoing from its prompt or message dialogs.
 */
class CardRestoreCloseListener implements DialogInterface.OnClickListener {
    private final CardRestoreDoing activity;

    CardRestoreCloseListener(CardRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.closeActivity();
    }
}
