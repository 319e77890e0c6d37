/*
 * Each click calls finishRestore on the ServerRestoreDoing screen given at construction, as
 * RestoreDismissListener and RestoreSignInListener also do.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Closes the restore screen.
 */
class RestoreCancelClickListener implements View.OnClickListener {
    private final ServerRestoreDoing activity;

    RestoreCancelClickListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finishRestore();
    }
}
