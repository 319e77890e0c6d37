package com.melrelix.insurance.activity;

import android.view.View;

/**
 * The OK of a screen's message dialog: closes the dialog, and the screen too when asked to.
 */
class ConfirmListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final boolean shouldFinish;

    ConfirmListener(BaseActivity activity, boolean shouldFinish) {
        this.activity = activity;
        this.shouldFinish = shouldFinish;
    }

    @Override
    public void onClick(View v) {
        if (activity.customDialog != null) {
            activity.customDialog.cancel();
            activity.customDialog = null;
        }
        if (shouldFinish) {
            activity.finish();
        }
    }
}
