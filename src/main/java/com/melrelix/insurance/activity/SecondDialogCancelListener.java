package com.melrelix.insurance.activity;

import android.view.View;

/**
 * The leave dialog's cancel: closes it and stays.
 */
class SecondDialogCancelListener implements View.OnClickListener {
    private final StartActivity activity;

    SecondDialogCancelListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.remindDialog.dismiss();
    }
}
