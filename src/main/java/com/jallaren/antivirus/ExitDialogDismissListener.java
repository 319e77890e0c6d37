package com.jallaren.antivirus;

import android.content.DialogInterface;

/**
 * The exit rating dialog closed without a choice: the home stays, and the exit must be asked for again.
 */
class ExitDialogDismissListener implements DialogInterface.OnDismissListener {
    private final MainHome home;

    ExitDialogDismissListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        home.resetExitPending();
    }
}
