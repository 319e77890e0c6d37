package com.jallaren.antivirus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import com.jallaren.antivirus.taskmanager.DialogActivity;

import app.applist.WhiteListStore;
import app.core.MemberPrefs;

/**
 * System helpers of the boost screens, on top of {@link SystemUtils} (system-app test, status bar
 * height, dp conversion, total RAM in {@code memTotal}).
 */
public abstract class AdNetworkUtil extends SystemUtils {
    private static long lastClickTime;

    /**
     * The processes the user chose to ignore are kept in the white list, so ignoring is in effect
     * once that list holds an entry.
     */
    public static boolean isIgnoreListEnabled(Context context) {
        return !WhiteListStore.getWhiteList(context).isEmpty();
    }

    /** RAM in use now, in MB. */
    public static long getUsedMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        long used = memTotal - info.availMem;
        return used > 0 ? used / 1048576L : 0;
    }

    /** Ads are asked for only while they are enabled (not for members) and a network is up. */
    public static boolean isAdAvailable(Context context) {
        return isAdEnabled(context) && isNetworkConnected(context);
    }

    public static boolean isAdEnabled(Context context) {
        return MemberPrefs.isAdEnabled();
    }

    /** A boost finished less than ten seconds ago. */
    public static boolean isBoostCompleted(Context context) {
        return System.currentTimeMillis() - DialogActivity.lastKillTime <= 10000L;
    }

    /** True for a second tap within half a second of the previous one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
