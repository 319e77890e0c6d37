/*
 * A click calls openVcardFile on the ServerRestoreDoing screen given at construction; the listener
 * keeps no other state.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Shows the restored contacts.
 */
class RestoreVcardListener implements View.OnClickListener {
    private final ServerRestoreDoing activity;

    RestoreVcardListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openVcardFile();
    }
}
