/*
 * Robolectric tests for the traffic limit prompt. One test fills the prompt's text fields and
 * presses OK, then checks the stored limit, reset day, user number and used traffic, and what the
 * callback received. The other shows the prompt over a finishing activity and expects it to be
 * held back instead of shown. The callback flattens each call into the shared results list, so a
 * whole call can be compared as one string.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallaren.antivirus.trafficmonitor.DataPlanUtil;
import com.jallaren.antivirus.trafficmonitor.DialogCallback;
import com.jallaren.antivirus.trafficmonitor.TrafficUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficLimitPromptTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     * Each callback call appends its id first and then each parameter in order.
     */
    private final List<Object> results = new ArrayList<Object>();
    private final DialogCallback callback = new DialogCallback() {
        @Override
        public void onDialogResult(int id, Dialog dialog, Object... params) {
            results.add(id);
            for (Object param : params) {
                results.add(param);
            }
        }
    };

    @Test
    @SuppressWarnings("unchecked")
    public void okSavesThePlanAndTheUsedTraffic() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefStore<EnumTrafficStats> prefs = NQSPFManager.getInstance(activity).trafficStatsPrefs;

        TrafficLimitPrompt.show(activity, activity, callback);
        // The default passed here is true, so the assertion only passes if showing the prompt
        // stored false for the first-run flag.
        assertFalse(prefs.getBoolean(EnumTrafficStats.traffic_adjust_firstrun, true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<EditText>();
        // collect gathers the EditText fields depth-first in layout order, and the typed values
        // are matched to them by index. The limit 200 goes first, the reset day 15 second, the
        // used amount 50 third, the number "10086" fourth and "CXLL" fifth.
        collect(dialog.getWindow().getDecorView(), fields);
        String[] typed = {"200", "15", "50", "10086", "CXLL"};
        for (int i = 0; i < typed.length; i++) {
            fields.get(i).setText(typed[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper, so the stored values exist
        // before they are read.
        ShadowLooper.idleMainLooper();

        // A typed 200 is stored as 200 × 1024 × 1024 = 209715200 bytes, so the limit field is read
        // as megabytes.
        assertEquals(200L * 1024 * 1024, prefs.getLong(EnumTrafficStats.traffic_limit, 0));
        assertEquals(15, prefs.getInt(EnumTrafficStats.balance_day, 0));
        assertEquals("10086", prefs.getString(EnumTrafficStats.traffic_adjust_number_set_by_user));
        DataPlanUtil.TrafficUsage usage = TrafficUtils.getUsage(activity);
        // The 50 typed as used traffic comes back as 52428800 bytes. Only the sum is checked, so
        // how it is split between received and sent does not matter.
        assertEquals(50L * 1024 * 1024, usage.received + usage.sent);
        // The callback was called once, with id 10 and the single parameter "finish".
        assertEquals("[10, finish]", results.toString());
    }

    @Test
    public void aPromptForAClosingScreenWaitsForTheNextResume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finishing before show is called, which is the case this test covers.
        activity.finish();
        // Clears the dialogs recorded during setup, so a null latest dialog proves show put
        // nothing up.
        ShadowDialog.reset();

        TrafficLimitPrompt.show(activity, activity, callback);
        assertNull(ShadowDialog.getLatestDialog());
        // The pending flag reads true once and false on the next call, so reading it also consumes
        // it.
        assertTrue(TrafficLimitPrompt.shouldShow());
        assertFalse(TrafficLimitPrompt.shouldShow());
    }

    /**
     * Non-EditText leaves are skipped, and only ViewGroups are walked further.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
