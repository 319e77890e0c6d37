package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * A cancelled loading dialog is let go by its screen.
 */
class DismissCancelListener implements DialogInterface.OnCancelListener {
    private final BaseActivity activity;

    DismissCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dismissProgressDialog();
    }
}
