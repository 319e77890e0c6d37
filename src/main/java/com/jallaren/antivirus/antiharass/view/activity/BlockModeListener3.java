/*
 * A click handler for one AntiharassSettingActivity that updates its settings, then its two
 * labels, then closes its dialog.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.util.PreferenceKeys;

/**
 * Item block_mode_2 of the block-mode dialog: stores mode 2 and closes the dialog.
 */
class BlockModeListener3 implements View.OnClickListener {

    private final AntiharassSettingActivity activity;

    BlockModeListener3(AntiharassSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mode is put first, so the block-mode and reject-way texts refreshed next can reflect
        // it.
        activity.settings.putInt(PreferenceKeys.antiharass_block_model, 2);
        activity.refreshBlockModeText();
        activity.refreshRejectWayText();
        activity.blockModeDialog.dismiss();
    }
}
