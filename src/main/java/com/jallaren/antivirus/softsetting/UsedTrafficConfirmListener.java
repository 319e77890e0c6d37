/*
 * Turns the megabytes typed in the used-traffic dialog into bytes, hands them to
 * TrafficUtils.setUsage and reports them to TrafficSetting.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jallaren.antivirus.trafficmonitor.TrafficUtils;

/**
 * Sets this period's used traffic to the megabytes entered; text that is not a number changes
 * nothing.
 */
class UsedTrafficConfirmListener implements DialogInterface.OnClickListener {
    private final TrafficSetting activity;
    private final EditText usedField;

    UsedTrafficConfirmListener(TrafficSetting activity, EditText usedField) {
        this.activity = activity;
        this.usedField = usedField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is removed first, so it is rebuilt next time whatever the input.
        activity.removeDialog(AutoAdjustClickListener.DIALOG_USED_TRAFFIC);
        try {
            // Decimals are allowed: "1.5" gives 1572864 bytes, and the cast drops any fraction of
            // a byte. An empty or non-numeric field throws before anything is set.
            long bytes = (long) (Double.parseDouble(usedField.getText().toString().trim()) * 1024 * 1024);
            TrafficUtils.setUsage(activity, bytes);
            activity.onDialogAction((Dialog) dialog, Long.valueOf(bytes));
        } catch (NumberFormatException e) {
            // nothing entered
        }
    }
}
