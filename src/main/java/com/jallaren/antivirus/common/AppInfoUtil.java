package com.jallaren.antivirus.common;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.jallaren.android.PackageUtil;
import com.jallaren.antivirus.Value;
import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;

import app.applist.WhiteListStore;
import memory.MemoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Device and app facts the older screens, the widget and the contact backup use.
 */
public abstract class AppInfoUtil {
    /** Type of an app on the user's white list (the list screens mark it with an icon). */
    public static final int TYPE_WHITE_LIST = 2;

    private static boolean libraryLoaded;
    private static PowerManager.WakeLock wakeLock;
    private static int registeredActivities;

    /** True when this is the standalone security app (its own package), not a copy inside another app. */
    public static boolean isStandaloneEdition(Context context) {
        return "com.melrelix.antivirus20".equals(context.getPackageName());
    }

    /** The home's suggestions: untreated detections plus the items scans left to handle. */
    public static int getSuggestionCount(Context context) {
        return com.jallaren.antivirus.scan.WhiteListManager.getDetections(context).size()
                + CommonMethod.getEnabledCount(context);
    }

    public static boolean hasSuggestions(Context context) {
        return getSuggestionCount(context) > 0;
    }

    /**
     * The untreated detections as batch items: an app (type 2) with its package, label and
     * version and an empty path; a file (type 1) with its path and an empty package name.
     */
    public static List<com.jallaren.antivirus.scan.ScanItem> getDetectedViruses(Context context) {
        List<com.jallaren.antivirus.scan.ScanItem> items = new ArrayList<com.jallaren.antivirus.scan.ScanItem>();
        for (com.jallaren.antivirus.scan.ResultItem r
                : com.jallaren.antivirus.scan.WhiteListManager.getDetections(context)) {
            com.jallaren.antivirus.scan.ScanItem item = new com.jallaren.antivirus.scan.ScanItem();
            item.type = r.type;
            item.packageName = r.type == 2 && r.packageName != null ? r.packageName : "";
            item.path = r.type == 1 && r.fullPath != null ? r.fullPath : "";
            item.label = r.type == 2 ? r.programName : r.fileName;
            if (r.type == 2) {
                try {
                    item.version = context.getPackageManager().getPackageInfo(r.packageName, 0).versionName;
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    item.version = "";
                }
            }
            items.add(item);
        }
        return items;
    }

    public static boolean isFirstRun(Context context) {
        return WhiteListStore.isFirstRun(context);
    }

    /** The number of installed apps that are not system apps, for the widget. */
    public static int getInstalledAppCount(Context context) {
        return PackageUtil.countUserApps(context, null);
    }

    public static int dipToPx(Context context, float dp) {
        return SystemUtils.dpToPx(context, dp);
    }

    /** {@link #TYPE_WHITE_LIST} for a white-listed package, else 0. */
    public static int getAppType(Context context, String packageName) {
        return WhiteListStore.getWhiteList(context).contains(packageName) ? TYPE_WHITE_LIST : 0;
    }

    public static int getTargetSdk(Context context, String packageName) {
        return getAppType(context, packageName);
    }

    /** The white-list icon of a row is updated only where the row layout has one. */
    public static boolean isViewValid(View view) {
        return view != null;
    }

    public static boolean isValid(View view) {
        return view != null;
    }

    public static boolean isIconAvailable(View view) {
        return view != null;
    }

    public static boolean shouldShowIcon(View view) {
        return view != null;
    }

    public static boolean canShowGxbIcon(View view) {
        return view != null;
    }

    /** Whether the SMS text contains the keyword, ignoring case; null matches nothing. */
    public static boolean containsKeyword(String text, String keyword) {
        if (text == null || keyword == null) {
            return false;
        }
        return text.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    /** A card number in groups of four digits, e.g. "1234567890" gives "1234 5678 90". */
    public static String formatNumber(Context context, String number) {
        String digits = number.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** The platform code sent to the servers (see CommonMethod.getAndroidVersionCode). */
    public static String getBrand() {
        return CommonMethod.getAndroidVersionCode();
    }

    /** The device maker and model, for feedback mail. */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The device id, or "" when it can't be read (no telephony or no permission). */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's subscriber id, or "" when it can't be read. */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, or "" when Wi-Fi gives none. */
    public static String getWifiMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** The anti-virus service address. */
    public static String getServerUrl(Context context) {
        return Value.AppServerURL;
    }

    /** Loads a native library by file name ("libX.so"); see {@link #isSupported()}. */
    public static void loadLibrary(String fileName) {
        String name = fileName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        try {
            System.loadLibrary(name);
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /** Whether the native SMS filter could be loaded, which the anti-harassment settings need. */
    public static boolean isSupported() {
        return libraryLoaded;
    }

    /** Running app processes other than this app and the white-listed ones, by package name. */
    public static List<String> getKillableTasks(Context context) {
        List<String> result = new ArrayList<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }
        List whiteList = WhiteListStore.getWhiteList(context);
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (!pkg.equals(context.getPackageName()) && !whiteList.contains(pkg) && !result.contains(pkg)) {
                    result.add(pkg);
                }
            }
        }
        return result;
    }

    /** Ends the killable tasks' background processes; with showResult a toast tells how many. */
    public static void killTasks(Context context, boolean showResult) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> tasks = getKillableTasks(context);
        long availBefore = MemoryInfo.getAvailableMemory(context);
        for (String pkg : tasks) {
            am.killBackgroundProcesses(pkg);
        }
        if (showResult) {
            // freed memory in MB, as TriggermanTask reports it
            long freeMem = Math.max(0, (MemoryInfo.getAvailableMemory(context) - availBefore) / 1048576L);
            Toast.makeText(context, context.getString(R.string.one_kill_result, tasks.size(), freeMem), Toast.LENGTH_SHORT).show();
        }
    }

    /** Posts an empty message with the given code. */
    public static void sendAction(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    /** Posts a message with the given code and value (in arg1). */
    public static void sendActionWithValue(Handler handler, int what, int value) {
        handler.sendMessage(handler.obtainMessage(what, value, 0));
    }

    /**
     * A backup or restore screen starts: the CPU is kept awake until the last such screen calls
     * {@link #unregisterActivity}.
     */
    public static synchronized void registerActivity(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppInfoUtil:transfer");
            wakeLock.setReferenceCounted(false);
        }
        if (registeredActivities++ == 0) {
            wakeLock.acquire();
        }
    }

    public static synchronized void unregisterActivity(Context context) {
        if (registeredActivities > 0 && --registeredActivities == 0 && wakeLock != null) {
            wakeLock.release();
        }
    }
}
