package com.jallaren.antivirus;

import android.view.View;

/**
 * The shield, the scan button and the status text: each starts the security check.
 */
class ReportClickListener implements View.OnClickListener {
    private final MainHome home;

    ReportClickListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.startScan();
    }
}
