package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

/**
 * Back on the scan's waiting dialog: leaves AntiharassImportSpamSmsActivity without a result.
 */
class ImportCancelListener implements DialogInterface.OnCancelListener {

    private final AntiharassImportSpamSmsActivity activity;

    ImportCancelListener(AntiharassImportSpamSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
