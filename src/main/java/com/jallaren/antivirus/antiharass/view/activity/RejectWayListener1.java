package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.util.PreferenceKeys;

/**
 * Item reject_way_1 of the reject-way dialog: stores reject way 1 and closes the dialog.
 */
class RejectWayListener1 implements View.OnClickListener {

    private final AntiharassSettingActivity activity;

    RejectWayListener1(AntiharassSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settings.putInt(PreferenceKeys.antiharass_reject_way, 1);
        activity.refreshRejectWayText();
        activity.rejectWayDialog.dismiss();
    }
}
