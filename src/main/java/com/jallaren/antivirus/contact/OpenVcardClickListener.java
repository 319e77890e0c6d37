package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on the success dialog of ServerRestoreDoing: the contacts app opens.
 */
class OpenVcardClickListener implements DialogInterface.OnClickListener {
    private final ServerRestoreDoing activity;

    OpenVcardClickListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openVcardAndFinish();
    }
}
