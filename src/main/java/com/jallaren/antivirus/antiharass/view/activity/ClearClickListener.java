package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/**
 * Clear on BlockSMSHistoryActivity: asks before deleting the blocked SMS.
 */
class ClearClickListener implements View.OnClickListener {

    private final BlockSMSHistoryActivity activity;

    ClearClickListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showClearConfirm();
    }
}
