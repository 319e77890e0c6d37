/*
 * On a button tap, passes the apps the adapter reports as selected to the activity's
 * updateWithSelection.
 */
package com.jallaren.antivirus.net.netconnection;

import android.content.DialogInterface;

/**
 * Confirms ending the selected apps.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
    private final CurrentNetApp activity;

    ConfirmListener(CurrentNetApp activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The selection is read at tap time, so ticks changed while the dialog was open count.
        activity.updateWithSelection(activity.adapter.getSelected());
    }
}
