package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.R;

/**
 * The views of AntiharassTransferNumActivity: the save button (transfer_num_cancel, the one
 * updateButtonState turns on and off) tags the number and closes, the other button only closes,
 * and a tap on the class-name field scrolls it into view.
 */
class TransferClickListener implements View.OnClickListener {

    private final AntiharassTransferNumActivity activity;

    TransferClickListener(AntiharassTransferNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transfer_num_cancel) {
            activity.saveNumber();
            activity.finish();
        } else if (id == R.id.transfer_num_ok) {
            activity.finish();
        } else {
            activity.handler.post(activity.getFocusRunnable());
        }
    }
}
