package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.util.PreferenceKeys;

/**
 * Item reject_way_2 of the reject-way dialog: stores reject way 2 and closes the dialog.
 */
class RejectWayListener2 implements View.OnClickListener {

    private final AntiharassSettingActivity activity;

    RejectWayListener2(AntiharassSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settings.putInt(PreferenceKeys.antiharass_reject_way, 2);
        activity.refreshRejectWayText();
        activity.rejectWayDialog.dismiss();
    }
}
