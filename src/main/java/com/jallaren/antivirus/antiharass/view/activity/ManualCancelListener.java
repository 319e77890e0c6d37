package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/**
 * Cancel on AddManuallyActivity: closes it without adding anything.
 */
class ManualCancelListener implements View.OnClickListener {

    private final AddManuallyActivity activity;

    ManualCancelListener(AddManuallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
