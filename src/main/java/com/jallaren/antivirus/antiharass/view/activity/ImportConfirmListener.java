package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;

import java.util.List;

/**
 * OK in the import confirmation: puts the senders picked from the inbox on the black list and
 * tells the screens.
 */
class ImportConfirmListener implements View.OnClickListener {

    private final BlockSMSHistoryActivity activity;
    private final ConfirmDialog dialog;
    private final List result;

    ImportConfirmListener(BlockSMSHistoryActivity activity, ConfirmDialog dialog, List result) {
        this.activity = activity;
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.importing = false;
        activity.addBlackWhiteList(result);
        BlackWhiteChecker.sendBroadcast(activity, ManualSaveListener.ACTION_INSERT);
    }
}
