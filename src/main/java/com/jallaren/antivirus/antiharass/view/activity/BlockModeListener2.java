/*
 * A click handler held by one AntiharassSettingActivity, acting only on that activity's settings,
 * labels and block-mode dialog.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.util.PreferenceKeys;

/**
 * Item block_mode_1 of the block-mode dialog: stores mode 1 and closes the dialog.
 */
class BlockModeListener2 implements View.OnClickListener {

    private final AntiharassSettingActivity activity;

    BlockModeListener2(AntiharassSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The value is stored before the block-mode and reject-way texts are refreshed, so those
        // texts can match it.
        activity.settings.putInt(PreferenceKeys.antiharass_block_model, 1);
        activity.refreshBlockModeText();
        activity.refreshRejectWayText();
        activity.blockModeDialog.dismiss();
    }
}
