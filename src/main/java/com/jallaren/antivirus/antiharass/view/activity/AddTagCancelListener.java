package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;

/**
 * Cancel in the new-class dialog: closes it without adding a class.
 */
class AddTagCancelListener implements DialogInterface.OnClickListener {

    AddTagCancelListener(AntiharassTagNumberActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
