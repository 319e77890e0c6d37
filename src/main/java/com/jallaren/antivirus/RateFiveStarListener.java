package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.util.SystemUtils;

/**
 * The exit rating dialog's five-star row: opens this app's market page and leaves.
 */
class RateFiveStarListener implements View.OnClickListener {
    private final MainHome home;

    RateFiveStarListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        SystemUtils.openMarket(home, home.getPackageName(), "");
        home.exitApp();
    }
}
