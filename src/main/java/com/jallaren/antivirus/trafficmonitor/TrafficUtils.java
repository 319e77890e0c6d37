package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.trafficmonitor.model.RunningAppInfo;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The billing period's used traffic, read or set from outside the monitor, and read from a
 * carrier's reply to a traffic query SMS.
 */
public final class TrafficUtils {

    /**
     * A "used" word, then within the same clause an amount with its unit, e.g. "已使用国内流量
     * 125.5MB" or "you have used 1.2 GB".
     */
    private static final Pattern USED_AMOUNT = Pattern.compile(
            "(已使用|已用|使用了|用了|used)[^0-9。；;，,]*?(\\d+(?:\\.\\d+)?)\\s*(GB|G|MB|M|兆|KB|K|B)",
            Pattern.CASE_INSENSITIVE);

    private TrafficUtils() {
    }

    /** The apps holding connections now, one per uid. */
    public static List<RunningAppInfo> getNetworkApps(Context context, JNIInterface jni) {
        return TrafficHelper.getOnlineApps(context, null, jni);
    }

    /** Mobile bytes used in the current billing period, after a fresh sample. */
    public static DataPlanUtil.TrafficUsage getUsage(Context context) {
        TrafficMonitor monitor = new TrafficMonitor(context, false);
        try {
            monitor.update();
            return monitor.getUsage(null, DataPlanUtil.getBillingDay(context));
        } finally {
            monitor.close();
        }
    }

    /** Sets the current billing period's used traffic, e.g. to what the carrier counted. */
    public static void setUsage(Context context, long usedBytes) {
        TrafficMonitor monitor = new TrafficMonitor(context, false);
        try {
            monitor.update();
            monitor.setUsage(null, DataPlanUtil.getBillingDay(context), usedBytes);
        } finally {
            monitor.close();
        }
    }

    /**
     * The used traffic a carrier's reply states, in bytes: the first amount after a "used" word,
     * units counted in 1024 steps (K, M or 兆, G). -1 when the reply states none.
     */
    public static long parseUsedTraffic(String reply) {
        if (reply == null) {
            return -1;
        }
        Matcher m = USED_AMOUNT.matcher(reply);
        if (!m.find()) {
            return -1;
        }
        double amount = Double.parseDouble(m.group(2));
        String unit = m.group(3).toUpperCase(Locale.US);
        if (unit.startsWith("G")) {
            amount *= 1024.0 * 1024 * 1024;
        } else if (unit.startsWith("M") || unit.equals("兆")) {
            amount *= 1024.0 * 1024;
        } else if (unit.startsWith("K")) {
            amount *= 1024.0;
        }
        return Math.round(amount);
    }
}
