package com.melrelix.antivirus20.activity;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.dimensionalcode.ScanHistoryActivity;

/**
 * The bar under the viewfinder opens the history of scanned codes.
 */
class ResultLayoutClickListener implements View.OnClickListener {
    private final CaptureActivity activity;

    ResultLayoutClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ScanHistoryActivity.class));
    }
}
