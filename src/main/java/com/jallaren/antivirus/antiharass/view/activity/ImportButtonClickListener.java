package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/**
 * Import on BlockSMSHistoryActivity: opens the inbox scan for spam SMS, whose picks come back to
 * onActivityResult under request code 1.
 */
class ImportButtonClickListener implements View.OnClickListener {

    static final int REQUEST_CODE_IMPORT = 1;

    private final BlockSMSHistoryActivity activity;

    ImportButtonClickListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.importing = true;
        activity.startActivityForResult(AntiharassImportSpamSmsActivity.createIntent(activity),
                REQUEST_CODE_IMPORT);
    }
}
