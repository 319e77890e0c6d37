package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.R;

/**
 * The two buttons of AntiHarassReportActivity: report the picked calls, or cancel back to the
 * intercept list.
 */
class ButtonClickListener implements View.OnClickListener {

    private final AntiHarassReportActivity activity;

    ButtonClickListener(AntiHarassReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_all) {
            if (activity.reportAdapter != null && activity.reportAdapter.getSelectedCount() > 0) {
                activity.saveReports();
            }
        } else {
            activity.onClickNaviUp();
        }
    }
}
