package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.util.SystemUtils;

/**
 * The exit rating dialog's yes row: opens this app's market page and leaves.
 */
class RateYesListener implements View.OnClickListener {
    private final MainHome home;

    RateYesListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        SystemUtils.openMarket(home, home.getPackageName(), "");
        home.exitApp();
    }
}
