/*
 * Checks the billing-period arithmetic of DataPlanUtil on fixed noon dates built by
 * TrafficMonitorTest.day. Each resulting Calendar is compared through TrafficMonitor.dayKey, which
 * these assertions read as a yyyymmdd number.
 */
package com.jallaren.antivirus.trafficmonitor;

import static com.jallaren.antivirus.trafficmonitor.TrafficMonitorTest.day;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DataPlanUtilTest {

    @Test
    public void periodStartsOnTheBillingDayOrTheMonthsLastDay() {
        // A date on or after the billing day falls in the period that starts that month. One day
        // earlier, 14 March, falls back to 15 February, and 3 January falls back across the year
        // to 15 December.
        assertEquals(20240315, key(DataPlanUtil.getPeriodStart(day(2024, 3, 15), 15)));
        assertEquals(20240215, key(DataPlanUtil.getPeriodStart(day(2024, 3, 14), 15)));
        assertEquals(20231215, key(DataPlanUtil.getPeriodStart(day(2024, 1, 3), 15)));
        // billing day 31: February's period starts on its last day
        assertEquals(20240229, key(DataPlanUtil.getPeriodStart(day(2024, 3, 30), 31)));
        // With billing day 31 the next period after 30 March starts on 31 March, since March has
        // that day.
        assertEquals(20240331, key(DataPlanUtil.getNextPeriodStart(day(2024, 3, 30), 31)));
        assertEquals(20230228, key(DataPlanUtil.getPeriodStart(day(2023, 3, 1), 31)));
        // not set or out of range counts as the 1st
        assertEquals(20240301, key(DataPlanUtil.getPeriodStart(day(2024, 3, 9), 0)));
    }

    @Test
    public void daysLeftCountUpToTheNextBillingDay() {
        // With billing day 15, 10 March gives 4 when the flag is false and 5 when it is true. On
        // 15 March itself, with true, the count runs a full 31 days to 15 April.
        assertEquals(4, DataPlanUtil.getDaysLeft(day(2024, 3, 10), 15, false));
        assertEquals(5, DataPlanUtil.getDaysLeft(day(2024, 3, 10), 15, true));
        assertEquals(31, DataPlanUtil.getDaysLeft(day(2024, 3, 15), 15, true));
        // On 31 December with billing day 1 the next period starts the following day, so false
        // gives 0.
        assertEquals(0, DataPlanUtil.getDaysLeft(day(2024, 12, 31), 1, false));
    }

    private static int key(Calendar c) {
        return TrafficMonitor.dayKey(c);
    }
}
