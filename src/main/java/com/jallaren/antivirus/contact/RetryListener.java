package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * Yes on the network failure of ServerBackupDoing: the final file is sent again.
 */
class RetryListener implements DialogInterface.OnClickListener {
    private final ServerBackupDoing activity;

    RetryListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startTransfer();
    }
}
