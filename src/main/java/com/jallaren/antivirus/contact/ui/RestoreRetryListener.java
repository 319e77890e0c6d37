/*
 * A click calls retryRestore on its ServerRestoreDoing screen; RestoreSkipListener makes the same
 * call, so both buttons act alike.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Asks the server for the backup again.
 */
class RestoreRetryListener implements View.OnClickListener {
    private final ServerRestoreDoing activity;

    RestoreRetryListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.retryRestore();
    }
}
