/*
 * Lists installed apps filtered by install kind and, optionally, a granted permission; sums the
 * device's traffic counters; and formats byte counts through ByteFormat.
 */
package com.jallaren.antivirus.net.netconnection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jallaren.system.ByteFormat;

import java.util.ArrayList;

/**
 * Installed apps by permission, and the phone's traffic total.
 */
final class NetUtil {
    private NetUtil() {
    }

    /** The installed apps the query asks for, as list items. */
    static ArrayList filter(Context context, PermissionQuery query) {
        ArrayList<AppItem> apps = new ArrayList<AppItem>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            int kind;
            // An updated system app also carries FLAG_SYSTEM, so the updated flag is tested first;
            // otherwise such an app would be classed as a plain system app.
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                kind = PermissionQuery.TYPE_UPDATED_SYSTEM;
            } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                kind = PermissionQuery.TYPE_SYSTEM;
            } else {
                kind = PermissionQuery.TYPE_USER;
            }
            // query.type is a bit mask: with type 3 (user and system), an app of kind 4 gives 3 &
            // 4 = 0 and is skipped; type 0 lists nothing.
            if ((query.type & kind) == 0) {
                continue;
            }
            // A null name drops the permission test, so the kind alone decides.
            if (query.name != null
                    && pm.checkPermission(query.name, info.packageName) != PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            AppItem item = new AppItem();
            item.packageName = info.packageName;
            item.label = String.valueOf(info.loadLabel(pm));
            item.uid = info.uid;
            apps.add(item);
        }
        return apps;
    }

    /** Bytes received and sent over all networks since the phone started; 0 when not counted. */
    static long total(Context context) {
        long rx = android.net.TrafficStats.getTotalRxBytes();
        long tx = android.net.TrafficStats.getTotalTxBytes();
        // TrafficStats gives -1 for a counter it cannot report; clamping each side to 0 keeps one
        // missing counter from lowering the sum, e.g. rx -1 and tx 500 give 500.
        return Math.max(rx, 0) + Math.max(tx, 0);
    }

    static String format(long bytes) {
        return ByteFormat.format(bytes);
    }
}
