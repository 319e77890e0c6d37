package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/**
 * The header of BlockSMSHistoryActivity: back to the newest blocked SMS at the top.
 */
class HeaderClickListener implements View.OnClickListener {

    private final BlockSMSHistoryActivity activity;

    HeaderClickListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.historyList.setSelection(0);
    }
}
