package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.antivirus.trafficmonitor.DialogCallback;
import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.melrelix.antivirus20.R;

/**
 * Sets when to warn before the limit: a share of the monthly limit, shown in megabytes. OK reports
 * id 11 with the megabytes and the percent as two Integers; the caller saves them.
 */
public class OverLimitDialog {
    public static final int RESULT_THRESHOLD = 11;

    private final AlertDialog dialog;
    private final long limitMb;
    private int percent;

    public OverLimitDialog(Activity activity, final DialogCallback callback) {
        limitMb = RootChecker.getTrafficLimit(activity) / 1024 / 1024;
        long thresholdMb = RootChecker.getNotifyThreshold(activity) / 1024 / 1024;
        int stored = NQSPFManager.getInstance(activity).trafficStatsPrefs
                .getInt(EnumTrafficStats.traffic_notify_threshold_percent, -1);
        percent = stored >= 0 ? stored : percentOf(thresholdMb, limitMb);

        // A tab's activity has no window of its own to show a dialog in; its host has.
        Activity host = activity.getParent() != null ? activity.getParent() : activity;
        LinearLayout content = new LinearLayout(host);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(24, 16, 24, 0);
        final String unit = activity.getString(R.string.traffic_meter_threshold_mb);
        final TextView valueView = new TextView(host);
        valueView.setText(megabytes(percent, limitMb) + " " + unit);
        SeekBar seekBar = new SeekBar(host);
        seekBar.setMax(100);
        seekBar.setProgress(percent);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                percent = progress;
                valueView.setText(megabytes(percent, limitMb) + " " + unit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        content.addView(valueView);
        content.addView(seekBar);

        dialog = new AlertDialog.Builder(host)
                .setTitle(R.string.traffic_meter_setting_alert_above)
                .setView(content)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onDialogResult(RESULT_THRESHOLD, dialog,
                                Integer.valueOf(megabytes(percent, limitMb)), Integer.valueOf(percent));
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The warning point in whole megabytes: percent of the limit, e.g. 10 % of 500 MB is 50. */
    static int megabytes(int percent, long limitMb) {
        return (int) (limitMb * percent / 100);
    }

    /** The share of the limit a threshold is, rounded down and at most 100; 0 without a limit. */
    static int percentOf(long thresholdMb, long limitMb) {
        if (limitMb <= 0) {
            return 0;
        }
        return (int) Math.min(100, thresholdMb * 100 / limitMb);
    }
}
