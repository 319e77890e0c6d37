package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.view.View;

/**
 * The button of the notice that no threat is left to handle: closes the screen.
 */
class IgnoreClickListener implements View.OnClickListener {
    private final Activity activity;

    IgnoreClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
