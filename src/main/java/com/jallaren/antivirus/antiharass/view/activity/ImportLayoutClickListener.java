package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/**
 * The import offer shown on an empty BlockSMSHistoryActivity: does what the Import button does.
 */
class ImportLayoutClickListener implements View.OnClickListener {

    private final BlockSMSHistoryActivity activity;

    ImportLayoutClickListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new ImportButtonClickListener(activity).onClick(v);
    }
}
