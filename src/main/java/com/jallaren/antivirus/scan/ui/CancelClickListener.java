package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.view.View;

/**
 * The batch dialog's cancel button: closes the screen and leaves the threats as they are.
 */
class CancelClickListener implements View.OnClickListener {
    private final Activity activity;

    CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
