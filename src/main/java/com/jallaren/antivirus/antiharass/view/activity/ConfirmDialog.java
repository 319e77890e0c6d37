package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;

import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.ui.SettingDialog;

/**
 * Shown when white-list calls are to ring during the quiet hours but the white list is empty: OK
 * opens the screen that adds a white-list number by hand.
 */
class ConfirmDialog extends SettingDialog {

    private final MuteSettingActivity activity;

    ConfirmDialog(MuteSettingActivity context, MuteSettingActivity activity, String title,
            String message, String okText, String cancelText) {
        super(context, -1, title, message, okText, cancelText, null, true);
        this.activity = activity;
    }

    @Override
    protected void onOk() {
        Intent intent = new Intent(activity, AddManuallyActivity.class);
        intent.putExtra("black_white_list_type", AntiharassController.TYPE_WHITE);
        activity.startActivity(intent);
    }
}
