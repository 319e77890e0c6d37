package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on the unreadable-file message of CardRestoreDoing: closes every dialog and the screen.
 */
class CardRestoreFileErrorConfirmListener implements DialogInterface.OnClickListener {
    private final CardRestoreDoing activity;

    CardRestoreFileErrorConfirmListener(CardRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dismissDialogsAndFinish();
    }
}
