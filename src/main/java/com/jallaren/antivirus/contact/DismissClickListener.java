package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on a failure, or cancel, in the dialogs of ServerRestoreDoing: the screen closes.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    private final ServerRestoreDoing activity;

    DismissClickListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissAllDialogs();
    }
}
