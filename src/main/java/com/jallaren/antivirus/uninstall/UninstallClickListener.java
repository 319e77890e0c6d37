package com.jallaren.antivirus.uninstall;

import android.view.View;

import com.jallaren.antivirus.R;

/**
 * The uninstall row: with a progress dialog up, the firewall rules are lifted first (see
 * {@link UpdateTask}), then the system uninstall screen opens.
 */
class UninstallClickListener implements View.OnClickListener {
    private final UninstallProtectActivity activity;

    UninstallClickListener(UninstallProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProgressDialog(activity.getString(R.string.traffic_firewall_applying_rule),
                activity.getString(R.string.Uninstall));
        activity.handler.post(activity.updateTask);
    }
}
