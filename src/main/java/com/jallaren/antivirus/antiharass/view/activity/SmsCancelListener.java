/*
 * Closes AddFromSmsActivity on any click, with no result set and nothing added.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/**
 * Cancel on AddFromSmsActivity: closes it without adding anything.
 */
class SmsCancelListener implements View.OnClickListener {

    private final AddFromSmsActivity activity;

    SmsCancelListener(AddFromSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
