/*
 * Checks the preference screen TrafficSetting through its list rows, addressed by the fixed
 * positions below. The threshold dialog saves megabytes as bytes, and the activity finishes with
 * result 4. The alert row switches the monitor off and sends MainService command 10. The adjust
 * row stores the hand-entered megabytes as this period's usage. Values are read back through
 * SettingsManager's trafficPrefs and through TrafficUtils.
 */
package com.jallaren.antivirus.softsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.trafficmonitor.DataPlanUtil;
import com.jallaren.antivirus.trafficmonitor.TrafficUtils;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The preference version of the traffic settings. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSettingTest {
    /**
     * List positions of the rows. They follow the screen's preference layout and must change with
     * it.
     */
    private static final int ALERT_ROW = 0;
    private static final int ADJUST_ROW = 2;
    private static final int THRESHOLD_ROW = 4;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theThresholdIsSavedInMegabytesAndTheCallerHearsOfIt() {
        TrafficSetting activity = Robolectric.buildActivity(TrafficSetting.class).setup().get();
        click(activity.getListView(), THRESHOLD_ROW);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.input_value);
        assertEquals("5", field.getText().toString());
        field.setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that work posted by the OK button finishes before the stored value is read.
        ShadowLooper.idleMainLooper();

        // Entering 3 saves 3 × 1024 × 1024 = 3,145,728 bytes.
        assertEquals(3L * 1024 * 1024,
                SettingsManager.getInstance(activity).trafficPrefs.getLong(PrefKeys.traffic_notify_threshold, 0L));
        // finish() lets the result code the screen set be read back. The caller receives 4.
        activity.finish();
        assertEquals(4, shadowOf(activity).getResultCode());
    }

    @Test
    public void turningTheAlertOffStopsTheMonitorThroughTheService() {
        TrafficSetting activity = Robolectric.buildActivity(TrafficSetting.class).setup().get();
        // Clears services started during setup, so the next started service is the one this click
        // sent.
        shadowOf(activity).clearStartedServices();
        click(activity.getListView(), ALERT_ROW);

        // The read's default is true, so false means the click stored false.
        assertFalse(SettingsManager.getInstance(activity).trafficPrefs.getBoolean(PrefKeys.switch_on, true));
        Intent command = shadowOf(activity).getNextStartedService();
        assertEquals(MainService.class.getName(), command.getComponent().getClassName());
        assertEquals(10, command.getIntExtra("command", 0));
    }

    @Test
    public void theUsedTrafficEnteredByHandBecomesThisPeriodsUsage() {
        TrafficSetting activity = Robolectric.buildActivity(TrafficSetting.class).setup().get();
        click(activity.getListView(), ADJUST_ROW);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_value)).setText("12");
        // The builder puts its positive (OK) button in the negative slot.
        dialog.findViewById(R.id.negativeButton).performClick();
        ShadowLooper.idleMainLooper();

        DataPlanUtil.TrafficUsage usage = TrafficUtils.getUsage(activity);
        // 12 × 1024 × 1024 = 12,582,912 bytes, compared against received plus sent, so the split
        // between the two is not checked.
        assertEquals(12L * 1024 * 1024, usage.received + usage.sent);
    }
}
