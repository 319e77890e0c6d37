/*
 * Turns the limit typed in the limit dialog into bytes, saves it under PrefKeys.traffic_limit and
 * reports it to TrafficSetting.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jallaren.antivirus.util.PrefKeys;

/**
 * Saves the monthly limit entered in whole megabytes (0 for none); text that is not a number
 * changes nothing.
 */
class TrafficLimitConfirmListener implements DialogInterface.OnClickListener {
    static final int DIALOG_LIMIT = 2131231280;

    private final TrafficSetting activity;
    private final EditText limitField;

    TrafficLimitConfirmListener(TrafficSetting activity, EditText limitField) {
        this.activity = activity;
        this.limitField = limitField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is removed before parsing, so it is rebuilt next time even when the input is
        // rejected.
        activity.removeDialog(DIALOG_LIMIT);
        try {
            // Whole numbers only: "100" becomes 100 × 1024 × 1024 = 104857600 bytes. "1.5" or an
            // empty field throws before anything is saved.
            long bytes = Long.parseLong(limitField.getText().toString().trim()) * 1024 * 1024;
            activity.settings.put(PrefKeys.traffic_limit, Long.valueOf(bytes));
            activity.onDialogAction((Dialog) dialog, Long.valueOf(bytes));
        } catch (NumberFormatException e) {
            // nothing entered
        }
    }
}
