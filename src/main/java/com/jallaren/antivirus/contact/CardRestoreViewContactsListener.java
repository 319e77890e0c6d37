package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * View on the restore-done message of CardRestoreDoing: opens the contacts.
 */
class CardRestoreViewContactsListener implements DialogInterface.OnClickListener {
    private final CardRestoreDoing activity;

    CardRestoreViewContactsListener(CardRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openVcardViewer();
    }
}
