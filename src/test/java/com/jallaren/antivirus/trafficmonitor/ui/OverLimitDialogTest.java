/*
 * Shows OverLimitDialog over a bare activity with a 500 MB limit and a 100 MB threshold in the
 * preferences. It checks where the seek bar starts and what the callback receives. The positive
 * button hands the callback an id, the chosen megabytes and the percent. The negative button calls
 * nothing.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.SeekBar;

import com.jallaren.antivirus.trafficmonitor.DialogCallback;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverLimitDialogTest {

    @Test
    public void startsFromTheThresholdsShareAndReportsMegabytesAndPercent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NQSPFManager.getInstance(activity).trafficStatsPrefs.put(EnumTrafficStats.traffic_limit,
                Long.valueOf(500L * 1024 * 1024));
        NQSPFManager.getInstance(activity).trafficStatsPrefs.put(EnumTrafficStats.traffic_notify_threshold,
                Long.valueOf(100L * 1024 * 1024));
        final List<Object> results = new ArrayList<Object>();
        // Collects the dialog id followed by each parameter, in order.
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onDialogResult(int id, Dialog dialog, Object... params) {
                results.add(id);
                for (Object param : params) {
                    results.add(param);
                }
            }
        };

        new OverLimitDialog(activity, callback).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = findSeekBar(dialog);
        // The bar starts at the threshold's share of the limit: 100 / 500 = 20.
        assertEquals(20, seekBar.getProgress()); // 100 MB of 500 MB

        seekBar.setProgress(10);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the bar moves to 10, the callback gets id 11, then 10% of 500 MB = 50 MB, then the
        // percent 10.
        assertArrayEquals(new Object[] {11, 50, 10}, results.toArray());

        results.clear();
        new OverLimitDialog(activity, callback).show();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper lets any posted callback run before the empty result is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, results.size());
    }

    private static SeekBar findSeekBar(AlertDialog dialog) {
        // The dialog's content is searched from its window's decor view.
        return (SeekBar) find(dialog.getWindow().getDecorView(), SeekBar.class);
    }

    /**
     * Depth-first search for the first view of the given type, returning null if none matches.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
