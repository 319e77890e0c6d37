/*
 * Checks that confirming the dialog of TrafficAdjustBackgroundHintActivity starts
 * TrafficAdjustSmsQueryService and then finishes the activity. The service intent must carry the
 * user's query number and the background flag.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jallaren.antivirus.payment.TrafficAdjustSmsQueryService;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrafficAdjustBackgroundHintActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resetting the store singletons keeps query numbers saved by other tests out of this one.
        StoreSingletons.reset();
    }

    @Test
    public void confirmingQueriesTheCarrierInTheBackground() {
        // The number set by the user is what the service intent must carry as QueryCode.
        NQSPFManager.getInstance(RuntimeEnvironment.getApplication()).trafficStatsPrefs
                .put(EnumTrafficStats.traffic_adjust_number_set_by_user, "10086");
        TrafficAdjustBackgroundHintActivity activity =
                Robolectric.buildActivity(TrafficAdjustBackgroundHintActivity.class).setup().get();
        // btn1 is the confirming button of the dialog the activity shows once it is set up.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();

        // The started service is read from the activity's shadow and is not run.
        Intent query = shadowOf(activity).getNextStartedService();
        assertEquals(TrafficAdjustSmsQueryService.class.getName(), query.getComponent().getClassName());
        assertEquals("10086", query.getStringExtra("QueryCode"));
        assertTrue(query.getBooleanExtra("IsBackground", false));
        assertTrue(activity.isFinishing());
    }
}
