package com.jallaren.antivirus;

import android.view.View;

/**
 * The exit rating dialog's no row: leaves without rating.
 */
class RateNoListener implements View.OnClickListener {
    private final MainHome home;

    RateNoListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.exitApp();
    }
}
