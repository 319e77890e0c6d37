package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

/**
 * Cancel in the clear confirmation: closes it and keeps the blocked SMS.
 */
class CancelClearListener implements DialogInterface.OnClickListener {

    private final BlockSMSHistoryActivity activity;

    CancelClearListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
