/*
 * A click only calls finishRestore on its ServerRestoreDoing screen, the same single call
 * RestoreCancelClickListener makes.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Closes the restore screen.
 */
class RestoreDismissListener implements View.OnClickListener {
    private final ServerRestoreDoing activity;

    RestoreDismissListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finishRestore();
    }
}
