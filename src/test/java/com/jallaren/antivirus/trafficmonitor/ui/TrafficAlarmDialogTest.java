/*
 * Opens TrafficAlarmDialog and clicks its close and action buttons, forcing RootChecker's root
 * answer by reflection. Close turns the month's over notice off, shows a toast and finishes the
 * activity. The action opens the wireless settings without root, and opens FirewallMain with root
 * and over protection on.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;

import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.jallaren.antivirus.ui.FirewallMain;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The over-limit alarm the traffic notice opens. */
@RunWith(RobolectricTestRunner.class)
public class TrafficAlarmDialogTest {

    /**
     * Writes RootChecker's static rooted field directly, so the result does not depend on the
     * machine running the test.
     */
    private static void setRooted(Boolean rooted) throws Exception {
        Field field = RootChecker.class.getDeclaredField("rooted");
        field.setAccessible(true);
        field.set(null, rooted);
    }

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Putting null back keeps the forced value out of later tests.
        setRooted(null);
    }

    @Test
    public void closingTurnsTheAlarmOffForTheMonth() throws Exception {
        setRooted(false);
        TrafficAlarmDialog activity = Robolectric.buildActivity(TrafficAlarmDialog.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close button is looked up in the dialog the activity shows on setup.
        dialog.findViewById(R.id.traffic_alarm_dialog_close).performClick();

        // The read defaults to true, so false shows that the close wrote the preference.
        assertFalse(NQSPFManager.getInstance(RuntimeEnvironment.getApplication()).trafficStatsPrefs
                .get(EnumTrafficStats.over_notify_this_month, true));
        assertEquals(activity.getString(R.string.traffic_alarm_off_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theActionCutsDataInTheSystemSettingsOrWithRootInTheFirewall() throws Exception {
        setRooted(false);
        TrafficAlarmDialog activity = Robolectric.buildActivity(TrafficAlarmDialog.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.traffic_alarm_dialog_more_action).performClick();
        // Without root the action sends the user to the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        setRooted(true);
        NQSPFManager.getInstance(RuntimeEnvironment.getApplication()).trafficStatsPrefs
                .put(EnumTrafficStats.over_protection, true);
        // A new activity is built so that it reads the changed root value and the over protection
        // preference.
        activity = Robolectric.buildActivity(TrafficAlarmDialog.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.traffic_alarm_dialog_more_action).performClick();
        assertEquals(FirewallMain.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
