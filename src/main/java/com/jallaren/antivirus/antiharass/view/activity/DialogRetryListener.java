package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;

/**
 * The buttons of AntiHarassReportActivity's retry dialog: the first tries the report again, the
 * second gives up and goes back to the intercept list.
 */
class DialogRetryListener implements View.OnClickListener {

    private final AntiHarassReportActivity activity;
    private final ConfirmDialog dialog;

    DialogRetryListener(AntiHarassReportActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (v.getId() == R.id.left_button) {
            activity.saveReports();
        } else {
            activity.onClickNaviUp();
        }
    }
}
