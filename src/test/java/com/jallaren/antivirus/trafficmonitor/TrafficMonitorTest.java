/*
 * Exercises TrafficMonitor with cumulative counter samples per uid. It checks how the monitor
 * turns them into per-day growth, sums billing periods, applies usage corrections and totals app
 * traffic. Each test opens a fresh monitor in setUp and closes it in tearDown. The day helper is
 * also used by other tests in the package to build fixed dates.
 */
package com.jallaren.antivirus.trafficmonitor;

import static org.junit.Assert.assertEquals;

import com.jallaren.antivirus.trafficmonitor.data.DailyTraffic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {
    private TrafficMonitor monitor;

    @Before
    public void setUp() {
        monitor = new TrafficMonitor(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        monitor.close();
    }

    /**
     * Clearing first drops the current time's fields, and month - 1 maps the usual month number
     * onto Calendar's zero-based months. Noon keeps every built date clear of midnight.
     */
    static Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth, 12, 0);
        return c;
    }

    @Test
    public void storesEachSamplesGrowthOnItsDayAndSumsTheBillingPeriod() {
        int mobile = TrafficMonitor.UID_MOBILE;
        // Growth is the rise over the previous sample: 10 March gains 500 received and 200 sent,
        // and 16 March gains 1000 received. The drop to 400 on 17 March counts 400 and 50 as fresh
        // totals, and the -1 readings add nothing.
        monitor.record(day(2024, 3, 10), mobile, 1000, 100); // first sample: starting point only
        monitor.record(day(2024, 3, 10), mobile, 1500, 300);
        monitor.record(day(2024, 3, 16), mobile, 2500, 300);
        monitor.record(day(2024, 3, 17), mobile, 400, 50); // lower: the phone restarted
        monitor.record(day(2024, 3, 17), mobile, -1, -1); // not counted on this phone

        // From 20 March with billing day 15, the period from 15 March holds 1000 + 400 received
        // and 50 sent. From 14 March, the period from 15 February holds only the 10 March growth.
        // The period from 15 April holds nothing.
        DataPlanUtil.TrafficUsage march = monitor.getUsage(day(2024, 3, 20), 15);
        assertEquals(1000 + 400, march.received);
        assertEquals(50, march.sent);
        DataPlanUtil.TrafficUsage february = monitor.getUsage(day(2024, 3, 14), 15);
        assertEquals(500, february.received);
        assertEquals(200, february.sent);
        assertEquals(0, monitor.getUsage(day(2024, 4, 15), 15).received);

        // Three days ending 17 March run from 15 March, which had no traffic, through 16 and 17
        // March, oldest first.
        List<DailyTraffic> days = monitor.queryDailyTraffic(day(2024, 3, 17), 3);
        assertEquals(3, days.size());
        assertEquals(20240315, days.get(0).day);
        assertEquals(0, days.get(0).downloadBytes);
        assertEquals(1000, days.get(1).downloadBytes);
        assertEquals(400, days.get(2).downloadBytes);
        assertEquals(50, days.get(2).uploadBytes);
    }

    @Test
    public void updateSamplesTheMobileCountersOfTrafficStats() {
        // Two update calls read the shadow mobile counters, and the first reading is the baseline.
        // So 1600 - 1000 = 600 received and 250 - 200 = 50 sent are counted, and the null dates
        // read the current period and day.
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setMobileTxBytes(200);
        monitor.update();
        ShadowTrafficStats.setMobileRxBytes(1600);
        ShadowTrafficStats.setMobileTxBytes(250);
        monitor.update();

        DataPlanUtil.TrafficUsage usage = monitor.getUsage(null, 1);
        assertEquals(600, usage.received);
        assertEquals(50, usage.sent);
        List<DailyTraffic> today = monitor.queryDailyTraffic(null, 1);
        assertEquals(600, today.get(0).downloadBytes);
    }

    @Test
    public void setUsageCorrectsOnlyTheCurrentPeriodAndReplacesEarlierCorrections() {
        int mobile = TrafficMonitor.UID_MOBILE;
        monitor.record(day(2024, 5, 2), mobile, 0, 0);
        monitor.record(day(2024, 5, 2), mobile, 1000, 0);

        // setUsage sets the period total to the given value instead of adding to it, so 2000
        // replaces 5000. The 100 measured afterwards adds to the 2000, and June's period starts
        // from nothing.
        monitor.setUsage(day(2024, 5, 3), 1, 5000);
        assertEquals(5000, total(monitor.getUsage(day(2024, 5, 3), 1)));
        monitor.setUsage(day(2024, 5, 3), 1, 2000);
        assertEquals(2000, total(monitor.getUsage(day(2024, 5, 3), 1)));

        monitor.record(day(2024, 5, 4), mobile, 1100, 0);
        assertEquals(2100, total(monitor.getUsage(day(2024, 5, 4), 1)));
        assertEquals(0, total(monitor.getUsage(day(2024, 6, 1), 1)));
        // the chart shows measured traffic only
        assertEquals(0, monitor.queryDailyTraffic(day(2024, 5, 3), 1).get(0).downloadBytes);
    }

    @Test
    public void appTrafficIsSummedPerUidOverTheDaysAskedMostFirst() {
        // Over 1 and 2 March, uid 10001 grows 150 received and 10 sent while 10002 grows 300, so
        // 10002 is listed first. 3 March alone holds 10001's 1000 - 150 = 850.
        monitor.record(day(2024, 3, 1), 10001, 0, 0);
        monitor.record(day(2024, 3, 1), 10002, 0, 0);
        monitor.record(day(2024, 3, 1), 10001, 100, 0);
        monitor.record(day(2024, 3, 2), 10001, 150, 10);
        monitor.record(day(2024, 3, 2), 10002, 300, 0);
        monitor.record(day(2024, 3, 3), 10001, 1000, 10);

        List<TrafficRecord> both = monitor.queryAppTraffic(day(2024, 3, 1), day(2024, 3, 2));
        assertEquals(2, both.size());
        assertEquals(10002, both.get(0).uid);
        assertEquals(10001, both.get(1).uid);
        assertEquals(150, both.get(1).rxBytes);
        assertEquals(10, both.get(1).txBytes);

        List<TrafficRecord> third = monitor.queryAppTraffic(day(2024, 3, 3), day(2024, 3, 3));
        assertEquals(1, third.size());
        assertEquals(850, third.get(0).rxBytes);
    }

    /**
     * Sums received and sent bytes so a corrected total can be compared as one number.
     */
    private static long total(DataPlanUtil.TrafficUsage usage) {
        return usage.received + usage.sent;
    }
}
