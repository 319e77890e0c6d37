/*
 * Records app traffic over three days through a TrafficMonitor and checks TrafficHelper's day and
 * billing-period rankings. It also checks the order of each ranking and the names given to a known
 * and an unknown uid. The billing day is set to yesterday's date, so the period covers only
 * yesterday and today. Each test gets a fresh monitor in setUp, closed in tearDown.
 */
package com.jallaren.antivirus.trafficmonitor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jallaren.antivirus.trafficmonitor.model.AppTrafficInfo;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficHelperTest {
    /**
     * A uid that no installed package owns.
     */
    private static final int UNKNOWN_UID = 99999;

    private Context context;
    private TrafficMonitor monitor;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        monitor = new TrafficMonitor(context, false);
    }

    @After
    public void tearDown() {
        monitor.close();
    }

    @Test
    public void ranksAppsByTodaysOrThePeriodsTrafficWithTheirNames() {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar twoDaysAgo = (Calendar) today.clone();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        // the period starts yesterday
        NQSPFManager.getInstance(context).trafficStatsPrefs.put(EnumTrafficStats.balance_day,
                Integer.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)));
        int ownUid = context.getApplicationInfo().uid;

        // The zero samples two days ago are baselines. The own app then grows 5000 before the
        // period, 900 yesterday, and 100 received with 50 sent today. The unknown uid grows 500
        // today.
        monitor.record(twoDaysAgo, ownUid, 0, 0);
        monitor.record(twoDaysAgo, UNKNOWN_UID, 0, 0);
        monitor.record(twoDaysAgo, ownUid, 5000, 0); // before the period
        monitor.record(yesterday, ownUid, 5900, 0);
        monitor.record(today, ownUid, 6000, 50);
        monitor.record(today, UNKNOWN_UID, 500, 0);

        List<AppTrafficInfo> day = TrafficHelper.getDailyAppTraffic(monitor, context);
        assertEquals(2, day.size());
        // Today's ranking puts the unknown uid's 500 ahead of the own app's 150. A uid without a
        // package gets the system app name string.
        assertEquals(UNKNOWN_UID, day.get(0).uid);
        assertEquals(context.getString(R.string.more_traffic_system_app_name), day.get(0).name);
        assertEquals(ownUid, day.get(1).uid);
        assertEquals(context.getPackageName(), day.get(1).packageName);
        assertEquals(150, day.get(1).getTotalBytes());

        List<AppTrafficInfo> month = TrafficHelper.getMonthlyAppTraffic(monitor, context);
        assertEquals(ownUid, month.get(0).uid);
        // The period sum is 900 + 100 + 50 = 1050, leaving out the 5000 from before the period.
        // That moves the own app ahead of the unknown uid's 500.
        assertEquals(1000 + 50, month.get(0).getTotalBytes());
        assertEquals(UNKNOWN_UID, month.get(1).uid);
    }
}
