package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Goes back to the account's backup screen after a restore.
 */
class RestoreSignInListener implements View.OnClickListener {
    private final ServerRestoreDoing activity;

    RestoreSignInListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finishRestore();
    }
}
