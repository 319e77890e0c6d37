/*
 * Robolectric tests for the traffic monitor settings list, where row 0 switches the monitor and
 * row 1 switches the floating bar. Before each test, setUp resets the stores and stores the limit
 * prompt's first-run flag as false, the value that showing that prompt leaves behind. The first
 * test checks what turning the monitor off saves, disables and sends to MainService. The second
 * checks that the bar row saves show_bar.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumDefault;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorSettingTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
        // The limit prompt stores false for this same flag when it is shown, so the screen starts
        // as it would after that prompt.
        NQSPFManager.getInstance(context).trafficStatsPrefs.put(EnumTrafficStats.traffic_adjust_firstrun, false);
    }

    @Test
    public void switchingTheMonitorOffSavesItDisablesTheBarAndTellsTheService() {
        TrafficMonitorSetting activity = Robolectric.buildActivity(TrafficMonitorSetting.class).setup().get();
        ListView list = activity.findViewById(R.id.traffic_setting_lv);
        // The bar row starts enabled, so the later false can only come from the click.
        assertTrue(list.getAdapter().isEnabled(1)); // the bar row
        // Services started while the screen was set up are dropped, so the next started service is
        // the one the click sent.
        shadowOf(activity).clearStartedServices();

        // Clicking row 0 turns the monitor off. The reads below default to true, so they pass only
        // if false was stored explicitly.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        NQSPFManager prefs = NQSPFManager.getInstance(context);
        assertFalse(prefs.trafficStatsPrefs.get(EnumTrafficStats.switch_on, true));
        assertFalse(prefs.defaultPrefs.get(EnumDefault.meter_traffic_alert, true));
        // With the monitor off, the bar row is disabled.
        assertFalse(list.getAdapter().isEnabled(1));
        Intent command = shadowOf(activity).getNextStartedService();
        assertEquals(MainService.class.getName(), command.getComponent().getClassName());
        // The service gets the command extra 10. A missing extra would read as the default 0.
        assertEquals(10, command.getIntExtra("command", 0));
    }

    @Test
    public void theBarRowTogglesTheFloatingBar() {
        TrafficMonitorSetting activity = Robolectric.buildActivity(TrafficMonitorSetting.class).setup().get();
        ListView list = activity.findViewById(R.id.traffic_setting_lv);
        // The default here is false, so the assertion passes only if the click stored true.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(NQSPFManager.getInstance(context).trafficStatsPrefs.get(EnumTrafficStats.show_bar, false));
    }
}
