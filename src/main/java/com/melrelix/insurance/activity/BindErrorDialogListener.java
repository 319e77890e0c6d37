/*
 * Dismisses the "binding failed" notice on the bind-e-mail screen.
 */
package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "binding failed": closes the notice.
 */
class BindErrorDialogListener implements DialogInterface.OnClickListener {
    private final BindEmailActivity activity;

    BindErrorDialogListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the notice closes and the screen stays open, unlike a ConfirmListener made with
        // shouldFinish.
        dialog.dismiss();
    }
}
