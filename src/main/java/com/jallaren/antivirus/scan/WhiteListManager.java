package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.scan.resultdb.ScanResultDao;
import com.jallaren.antivirus.util.AppInfo;

import app.applist.WhiteListStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user trusts (the white list, held by WhiteListStore) and the threats earlier scans
 * found that still stand: not ignored, not trusted, and the app still installed or the file still
 * there.
 */
public class WhiteListManager {

    /** The trusted apps as result rows (type 2, packageName set). */
    public static List getWhiteList(Context context) {
        List<ResultItem> items = new ArrayList<ResultItem>();
        for (Object name : WhiteListStore.getWhiteList(context)) {
            ResultItem item = new ResultItem();
            item.type = 2;
            item.packageName = (String) name;
            items.add(item);
        }
        return items;
    }

    /** The installed apps on the ignore list (AppScanResults), as the ignore list shows them. */
    public static List<AppInfo> getIgnoredPackages(Context context) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppScanResults.AppScanItem entry : AppScanResults.getInstance(context).getResults(1, 1)) {
            apps.add(new AppInfo(entry.packageName));
        }
        return apps;
    }

    /** Fills the white list with the default trusted apps. */
    public static void initWhiteList(Context context) {
        WhiteListStore.addDefaultWhiteList(context);
    }

    /**
     * The app is trusted: on the user's white list, or the database knows this build (package and
     * APK size) as good.
     */
    public static boolean isWhitelisted(Context context, String packageName, long apkSize) {
        return WhiteListStore.isInWhiteList(context, packageName)
                || VirusDatabase.get(context).isKnownGood(packageName, apkSize);
    }

    /**
     * The stored threats that still stand, oldest first.
     */
    public static List<ResultItem> getResultItems(Context context) {
        AppScanResults.getInstance(context);
        List<ResultItem> items = new ArrayList<ResultItem>();
        for (ResultItem item : ScanResultDao.getRecords(context)) {
            if (item.type == 2) {
                if (AppScanResults.isIgnored(item.packageName)
                        || WhiteListStore.isInWhiteList(context, item.packageName)
                        || !isInstalled(context, item.packageName)) {
                    continue;
                }
            } else if (item.fullPath == null || !new File(item.fullPath).exists()) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    public static List<ResultItem> getDetections(Context context) {
        return getResultItems(context);
    }

    /**
     * Forgets the stored threats whose app is gone or whose file is gone, and the scan states of
     * apps no longer installed.
     */
    public static void refresh(Context context) {
        for (ResultItem item : ScanResultDao.getRecords(context)) {
            if (item.type == 2 && !isInstalled(context, item.packageName)) {
                ScanResultDao.removeRecord(context, item.packageName);
            } else if (item.type == 1
                    && (item.fullPath == null || !new File(item.fullPath).exists())) {
                ScanResultDao.removePath(context, item.fullPath);
            }
        }
        AppScanResults.getInstance(context).pruneUninstalled();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
