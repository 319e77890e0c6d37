package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.PreferenceKeys;

/**
 * The rows and switch icons of AntiharassSettingActivity: a switch row or its icon flips its
 * setting, the block-mode row opens the mode dialog, and the first row sets the reject way (or
 * says why it can't while blocking is off, mode 3).
 */
class SettingClickListener implements View.OnClickListener {

    private final AntiharassSettingActivity activity;

    SettingClickListener(AntiharassSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_1 || id == R.id.spam_sms_icon) {
            toggle(PreferenceKeys.antiharass_block_spam_sms);
        } else if (id == R.id.layout_2 || id == R.id.prank_call_icon) {
            toggle(PreferenceKeys.antiharass_block_prank_call);
        } else if (id == R.id.layout_3 || id == R.id.update_engine_icon) {
            toggle(PreferenceKeys.antiharass_updata_engine);
        } else if (id == R.id.layout_4) {
            activity.showBlockModeDialog();
        } else if (id == R.id.layout_0) {
            if (activity.settings.getInt(PreferenceKeys.antiharass_block_model) == 3) {
                activity.showMessageDialog();
            } else {
                activity.showRejectWayDialog();
            }
        }
    }

    private void toggle(PreferenceKeys key) {
        activity.settings.putBoolean(key, !activity.settings.getBoolean(key));
        activity.refreshSwitchIcons();
        activity.notifyStatusBar();
    }
}
