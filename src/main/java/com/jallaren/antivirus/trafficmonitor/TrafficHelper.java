package com.jallaren.antivirus.trafficmonitor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.trafficmonitor.model.AppTrafficInfo;
import com.jallaren.antivirus.trafficmonitor.model.RunningAppInfo;
import com.jallaren.antivirus.util.task.ProgressTask;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the traffic screens show: per-app ranking of the day and of the billing period, the
 * period's used traffic against the limit, and the apps that hold connections now.
 */
public final class TrafficHelper {

    /**
     * Apps found online on an earlier pass, by uid. A later pass reuses the object, so a row the
     * user ticked stays ticked while the list refreshes.
     */
    private static final SparseArray<RunningAppInfo> onlineApps = new SparseArray<RunningAppInfo>();

    private TrafficHelper() {
    }

    /**
     * One record per open connection of the native table, in its order (record i is connection
     * i), with the owner's uid and the bytes that uid has moved.
     */
    public static List<TrafficRecord> query(Context context,
            com.jallaren.antivirus.net.netconnection.JNIInterface jni) {
        List<TrafficRecord> records = new ArrayList<TrafficRecord>();
        if (jni != null) {
            int count = jni.GetConnectionCounts();
            for (int i = 0; i < count; i++) {
                int uid = jni.GetConnectionUID(i);
                records.add(new TrafficRecord(uid, jni.getUidRxBytes(uid), jni.getUidTxBytes(uid)));
            }
        }
        return records;
    }

    /** Today's traffic per app, most first, after a fresh sample. */
    public static ArrayList<AppTrafficInfo> getDailyAppTraffic(TrafficMonitor monitor, Context context) {
        monitor.update();
        Calendar now = Calendar.getInstance();
        return toAppList(context, monitor.queryAppTraffic(now, now));
    }

    /** The billing period's traffic per app, most first, after a fresh sample. */
    public static ArrayList<AppTrafficInfo> getMonthlyAppTraffic(TrafficMonitor monitor, Context context) {
        monitor.update();
        Calendar now = Calendar.getInstance();
        Calendar from = DataPlanUtil.getPeriodStart(now, DataPlanUtil.getBillingDay(context));
        return toAppList(context, monitor.queryAppTraffic(from, now));
    }

    /** Mobile bytes used in the billing period, corrections included. */
    public static long getMonthlyUsed(Context context, TrafficMonitor monitor) {
        monitor.update();
        DataPlanUtil.TrafficUsage usage = monitor.getUsage(null, DataPlanUtil.getBillingDay(context));
        return usage.received + usage.sent;
    }

    public static long getMonthlyLimit(Context context) {
        return RootChecker.getTrafficLimit(context);
    }

    /** Mobile bytes used today. */
    public static long getDailyUsed(TrafficMonitor monitor) {
        monitor.update();
        List<com.jallaren.antivirus.trafficmonitor.data.DailyTraffic> days =
                monitor.queryDailyTraffic(null, 1);
        return days.get(0).downloadBytes + days.get(0).uploadBytes;
    }

    /** With root, going over the limit can cut the mobile network. */
    public static boolean isRootMode() {
        return RootChecker.hasRoot();
    }

    public static boolean isLimitSet(Context context) {
        return RootChecker.isLimitSet(context);
    }

    /**
     * The apps that hold connections now, one entry per uid in the order their first connection
     * appears, with the number of connections and today's traffic. Empty without a connection
     * table.
     */
    public static ArrayList<RunningAppInfo> getOnlineApps(Context context, TrafficMonitor monitor,
            JNIInterface jni) {
        ArrayList<RunningAppInfo> apps = new ArrayList<RunningAppInfo>();
        if (jni == null) {
            return apps;
        }
        jni.RefreshConnection();
        SparseArray<RunningAppInfo> found = new SparseArray<RunningAppInfo>();
        int count = jni.GetConnectionCounts();
        for (int i = 0; i < count; i++) {
            int uid = jni.GetConnectionUID(i);
            RunningAppInfo app = found.get(uid);
            if (app == null) {
                synchronized (onlineApps) {
                    app = onlineApps.get(uid);
                    if (app == null) {
                        app = new RunningAppInfo();
                        app.uid = uid;
                        fillNames(context, app);
                        onlineApps.put(uid, app);
                    }
                }
                app.connectionCount = 0;
                app.todayBytes = 0;
                found.put(uid, app);
                apps.add(app);
            }
            app.connectionCount++;
        }
        if (monitor != null && !apps.isEmpty()) {
            Calendar now = Calendar.getInstance();
            for (TrafficRecord record : monitor.queryAppTraffic(now, now)) {
                RunningAppInfo app = found.get(record.uid);
                if (app != null) {
                    app.todayBytes = record.rxBytes + record.txBytes;
                }
            }
        }
        return apps;
    }

    /**
     * Ends the background processes of the given apps' packages, this app's own excepted, and
     * returns how many apps that was. The task running the kill hears the count of apps done after
     * each one.
     */
    public static Object killApps(Context context, List<RunningAppInfo> apps, ProgressTask task) {
        int killed = 0;
        if (apps == null) {
            return Integer.valueOf(killed);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < apps.size(); i++) {
            RunningAppInfo app = apps.get(i);
            String[] packages = pm.getPackagesForUid(app.uid);
            if (packages == null && app.packageName != null) {
                packages = new String[] {app.packageName};
            }
            boolean any = false;
            for (int p = 0; packages != null && p < packages.length; p++) {
                if (!packages[p].equals(context.getPackageName())) {
                    am.killBackgroundProcesses(packages[p]);
                    any = true;
                }
            }
            if (any) {
                killed++;
            }
            if (task != null) {
                task.reportProgress(Integer.valueOf(i + 1));
            }
        }
        return Integer.valueOf(killed);
    }

    private static ArrayList<AppTrafficInfo> toAppList(Context context, List<TrafficRecord> records) {
        ArrayList<AppTrafficInfo> apps = new ArrayList<AppTrafficInfo>(records.size());
        for (TrafficRecord record : records) {
            AppTrafficInfo app = new AppTrafficInfo();
            app.uid = record.uid;
            app.rxBytes = record.rxBytes;
            app.txBytes = record.txBytes;
            fillNames(context, app);
            app.iconKey = app.packageName;
            apps.add(app);
        }
        return apps;
    }

    /**
     * The uid's first package and its label. A uid with no package of its own (the system's,
     * shared ones) gets the system name.
     */
    private static void fillNames(Context context, com.jallaren.antivirus.trafficmonitor.model.AppItem app) {
        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(app.uid);
        if (packages != null && packages.length == 1) {
            app.packageName = packages[0];
            try {
                ApplicationInfo info = pm.getApplicationInfo(packages[0], 0);
                app.name = String.valueOf(info.loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                app.name = packages[0];
            }
        } else {
            app.packageName = packages != null && packages.length > 0 ? packages[0] : "system";
            app.name = context.getString(R.string.more_traffic_system_app_name);
        }
    }
}
