package com.jallaren.antivirus.dimensionalcode;

import android.view.View;

import com.melrelix.antivirus20.R;

/**
 * The check-error dialog: the first button leaves the result screen, retry closes the dialog and
 * takes the next check's answer again.
 */
class DialogClickListener implements View.OnClickListener {
    private final QRScanResultActivity activity;

    DialogClickListener(QRScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.errorDialog != null) {
            activity.errorDialog.dismiss();
            activity.errorDialog = null;
        }
        if (v.getId() == R.id.left_button) {
            activity.finish();
        } else {
            activity.scanning = false;
        }
    }
}
