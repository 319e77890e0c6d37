package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The data plan's billing period. A period starts on the billing day (balance_day, 1 to 31, 1 when
 * not set) and runs to the day before the next one; in a month too short for the billing day it
 * starts on the month's last day instead, e.g. billing day 31 gives 28 February.
 */
public final class DataPlanUtil {

    /** Bytes received and sent in a period. */
    public static class TrafficUsage {
        public long received;
        public long sent;

        public TrafficUsage(long received, long sent) {
            this.received = received;
            this.sent = sent;
        }
    }

    /** One open connection and the uid that owns it. */
    public static class ConnectionApp {
        public int uid;

        public ConnectionApp(int uid) {
            this.uid = uid;
        }
    }

    private DataPlanUtil() {
    }

    public static int getBillingDay(Context context) {
        return NQSPFManager.getInstance(context).trafficStatsPrefs
                .get(EnumTrafficStats.balance_day, Integer.valueOf(1)).intValue();
    }

    /**
     * Days from today until the next billing day: with includeToday false the days after today,
     * e.g. on 10 March with billing day 15 it is 4 (11 to 14 March), with true 5.
     */
    public static int getDaysLeft(Context context, boolean includeToday) {
        return getDaysLeft(Calendar.getInstance(), getBillingDay(context), includeToday);
    }

    static int getDaysLeft(Calendar now, int billingDay, boolean includeToday) {
        Calendar today = startOfDay(now);
        Calendar next = getNextPeriodStart(now, billingDay);
        int days = 0;
        while (today.before(next)) {
            today.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return includeToday ? days : days - 1;
    }

    /** The first day of the period that holds now, at midnight. */
    public static Calendar getPeriodStart(Calendar now, int billingDay) {
        Calendar start = startOfDay(now);
        int day = dayIn(start, billingDay);
        if (start.get(Calendar.DAY_OF_MONTH) < day) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.add(Calendar.MONTH, -1);
            day = dayIn(start, billingDay);
        }
        start.set(Calendar.DAY_OF_MONTH, day);
        return start;
    }

    /** The first day of the period after the one that holds now. */
    public static Calendar getNextPeriodStart(Calendar now, int billingDay) {
        Calendar next = getPeriodStart(now, billingDay);
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, dayIn(next, billingDay));
        return next;
    }

    /**
     * One entry per open connection, in the order of the connection table, so entry i and
     * connection i of jni are the same. Empty without a connection table.
     */
    public static List<ConnectionApp> getConnectionApps(Context context, JNIInterface jni) {
        List<ConnectionApp> apps = new ArrayList<ConnectionApp>();
        if (jni != null) {
            int count = jni.GetConnectionCounts();
            for (int i = 0; i < count; i++) {
                apps.add(new ConnectionApp(jni.GetConnectionUID(i)));
            }
        }
        return apps;
    }

    /** The billing day within the month of c: below 1 counts as 1, past the month's end as its last day. */
    private static int dayIn(Calendar c, int billingDay) {
        return Math.min(Math.max(billingDay, 1), c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    static Calendar startOfDay(Calendar c) {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
