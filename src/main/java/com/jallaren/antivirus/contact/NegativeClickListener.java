package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * The button of the success dialog of ServerRestoreDoing that does not open the contacts: the
 * screen closes.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    private final ServerRestoreDoing activity;

    NegativeClickListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAndCloseActivity();
    }
}
