package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog it is set on closes the screen.
 */
class ActivityCancelListener implements DialogInterface.OnCancelListener {
    private final BaseActivity activity;

    ActivityCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
