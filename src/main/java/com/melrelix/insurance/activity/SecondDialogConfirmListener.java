package com.melrelix.insurance.activity;

import android.view.View;

/**
 * The leave dialog's confirm: closes it and the intro screen.
 */
class SecondDialogConfirmListener implements View.OnClickListener {
    private final StartActivity activity;

    SecondDialogConfirmListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.remindDialog.dismiss();
        activity.finish();
    }
}
