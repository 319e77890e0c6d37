package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Asks the server again after it could not be reached.
 */
class RestoreSkipListener implements View.OnClickListener {
    private final ServerRestoreDoing activity;

    RestoreSkipListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.retryRestore();
    }
}
