package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

/**
 * Back on AntiHarassReportActivity's retry dialog: goes back to the intercept list.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final AntiHarassReportActivity activity;

    DialogCancelListener(AntiHarassReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onClickNaviUp();
    }
}
