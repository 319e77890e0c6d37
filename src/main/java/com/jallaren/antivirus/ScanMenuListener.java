package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.scan.ui.ScanMainActivity;

/**
 * The menu's malware scan row: opens the scan screen.
 */
class ScanMenuListener implements View.OnClickListener {
    private final MainHome home;

    ScanMenuListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.startActivity(new Intent(home, ScanMainActivity.class));
    }
}
