package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.ui.dialog.ConfirmDialog;

/**
 * The buttons of AntiHarassReportActivity's failure notice: either one closes it and goes back
 * to the intercept list.
 */
class DialogConfirmListener implements View.OnClickListener {

    private final AntiHarassReportActivity activity;
    private final ConfirmDialog dialog;

    DialogConfirmListener(AntiHarassReportActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.onClickNaviUp();
    }
}
