package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.util.PreferenceKeys;

/**
 * Item reject_way_0 of the reject-way dialog: stores reject way 0 and closes the dialog.
 */
class RejectWayListener0 implements View.OnClickListener {

    private final AntiharassSettingActivity activity;

    RejectWayListener0(AntiharassSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.settings.putInt(PreferenceKeys.antiharass_reject_way, 0);
        activity.refreshRejectWayText();
        activity.rejectWayDialog.dismiss();
    }
}
