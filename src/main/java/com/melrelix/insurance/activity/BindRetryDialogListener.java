package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "retry": closes the notice and submits the details again.
 */
class BindRetryDialogListener implements DialogInterface.OnClickListener {
    private final BindEmailActivity activity;

    BindRetryDialogListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.findViewById(com.melrelix.insurance.IdRes.submit_button).performClick();
    }
}
