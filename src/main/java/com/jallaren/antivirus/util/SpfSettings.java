/*
 * Gives typed access to settings keyed by EnumJallaRen: the generic put, get and getOr methods
 * delegate straight to SharedPrefs, and the named accessors on top of them fix a key and, where
 * one is given, a default. Times are kept in two shapes, and callers must read each back the same
 * way: airpush, whitelist-update and examination times are epoch-millisecond longs, while
 * period-scan and soft-update check times are strings from DateFormats. The class holds no state
 * of its own; each call goes to the store.
 */
package com.jallaren.antivirus.util;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.melrelix.antivirus20.R;

import java.util.Calendar;

import timeformat.DateFormats;

/**
 * Each call looks up the shared NQSPFManager instance and goes through its jallarenPrefs store, so
 * every accessor here reads and writes the same store.
 */
public abstract class SpfSettings {
    /**
     * Reads false when softExitState has never been written.
     */
    public static boolean isSoftExitState(Context context) {
        return getBooleanOr(context, EnumJallaRen.softExitState, false);
    }

    private static SharedPrefs getPrefs(Context context) {
        return NQSPFManager.getInstance(context).jallarenPrefs;
    }

    public static String getString(Context context, EnumJallaRen key) {
        return getPrefs(context).readString(key);
    }

    public static String getStringOr(Context context, EnumJallaRen key, String defaultValue) {
        return getPrefs(context).readStringOrDefault(key, defaultValue);
    }

    /**
     * Defaults to true, so a store with no isFirstRun entry reports a first run until something
     * writes false under that key.
     */
    public static boolean isFirstRun(Context context) {
        return getBooleanOr(context, EnumJallaRen.isFirstRun, true);
    }

    /**
     * No default is passed, so an absent is_show_menu entry yields whatever readBoolean returns
     * for a missing key, unlike isSoftExitState.
     */
    public static boolean isShowMenu(Context context) {
        return getBoolean(context, EnumJallaRen.is_show_menu);
    }

    public static void putBoolean(Context context, EnumJallaRen key, boolean value) {
        getPrefs(context).writeBoolean(key, value);
    }

    public static void putInt(Context context, EnumJallaRen key, int value) {
        getPrefs(context).writeInt(key, value);
    }

    public static void putLong(Context context, EnumJallaRen key, long value) {
        getPrefs(context).writeLong(key, value);
    }

    public static void putString(Context context, EnumJallaRen key, String value) {
        getPrefs(context).writeString(key, value);
    }

    public static void setLastAvWhitelistUpdateTime(Context context, long value) {
        putLong(context, EnumJallaRen.last_update_avwhitelist_time, value);
    }

    public static void setNextAvWhitelistUpdateTime(Context context, long value) {
        putLong(context, EnumJallaRen.next_update_avwhitelist_time, value);
    }

    /**
     * Only getTimeInMillis is kept, so the Calendar's time zone is lost; getLastAirpushTime
     * returns the same long, and a null Calendar throws NullPointerException.
     */
    public static void setLastAirpushTime(Context context, Calendar value) {
        putLong(context, EnumJallaRen.last_airpush_time, value.getTimeInMillis());
    }

    public static void setNextAirpushTime(Context context, Calendar value) {
        putLong(context, EnumJallaRen.next_airpush_time, value.getTimeInMillis());
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException;
     * setSoftExitState behaves the same way.
     */
    public static void setCloudScanState(Context context, Boolean value) {
        putBoolean(context, EnumJallaRen.cloudscanstate, value);
    }

    public static void setCurrentVersionCode(Context context, int value) {
        putInt(context, EnumJallaRen.currentversioncode, value);
    }

    public static void setEditionId(Context context, String value) {
        putString(context, EnumJallaRen.edtionid, value);
    }

    public static void setInstalledNQProduct(Context context, String value) {
        putString(context, EnumJallaRen.installedNQProduct, value);
    }

    public static void setLastExaminationFraction(Context context, int value) {
        putInt(context, EnumJallaRen.last_examination_fraction, value);
    }

    public static void setLastExaminationTime(Context context, long value) {
        putLong(context, EnumJallaRen.last_examination_time, value);
    }

    /**
     * Stored as formatted text rather than millis, so getLastPeriodScanTime hands back that string
     * unparsed.
     */
    public static void setLastPeriodScanTime(Context context, Calendar value) {
        putString(context, EnumJallaRen.last_period_scan_time, DateFormats.formatCalendar(value));
    }

    public static void setNewInstallApk(Context context, String value) {
        putString(context, EnumJallaRen.newinstallapk, value);
    }

    public static void setNextPeriodScanTime(Context context, Calendar value) {
        putString(context, EnumJallaRen.next_period_scan_time, DateFormats.formatCalendar(value));
    }

    public static void setOptimizeShortcutName(Context context, String value) {
        putString(context, EnumJallaRen.optimize_shortcut_name, value);
    }

    public static void setShowMenu(Context context, boolean value) {
        putBoolean(context, EnumJallaRen.is_show_menu, value);
    }

    public static void setSoftExitState(Context context, Boolean value) {
        putBoolean(context, EnumJallaRen.softExitState, value);
    }

    /**
     * Reads the count through getScanScanCount, which gives 0 when absent, then writes it plus one
     * in a separate call: a first call stores 1, and a stored 4 becomes 5.
     */
    public static void incrementScanCount(Context context) {
        putInt(context, EnumJallaRen.scan_scan_count, getScanScanCount(context) + 1);
    }

    /**
     * Stamps the current time itself via DateFormats.formatNow, unlike the next-check setter,
     * which takes a Calendar from the caller.
     */
    public static void setLastSoftUpdateDailyCheckTime(Context context) {
        putString(context, EnumJallaRen.last_softupdate_dialycheck_time, DateFormats.formatNow());
    }

    /**
     * Writes an empty string instead of deleting the key, so getNextPeriodScanTime afterwards
     * returns "" rather than the missing-key result.
     */
    public static void clearNextPeriodScanTime(Context context) {
        putString(context, EnumJallaRen.next_period_scan_time, "");
    }

    public static void setNextSoftUpdateDailyCheckTime(Context context, Calendar value) {
        putString(context, EnumJallaRen.next_softupdate_dialycheck_time, DateFormats.formatCalendar(value));
    }

    /**
     * Returns 0 when no update time was ever stored; getNextAvWhitelistUpdateTime uses the same
     * default.
     */
    public static long getLastAvWhitelistUpdateTime(Context context) {
        return getLongOr(context, EnumJallaRen.last_update_avwhitelist_time, 0L);
    }

    public static void setSoftwareUpdateType(Context context, int value) {
        putInt(context, EnumJallaRen.softwareupdatetype, value);
    }

    public static long getNextAvWhitelistUpdateTime(Context context) {
        return getLongOr(context, EnumJallaRen.next_update_avwhitelist_time, 0L);
    }

    public static long getLastAirpushTime(Context context) {
        return getLongOr(context, EnumJallaRen.last_airpush_time, 0L);
    }

    /**
     * Unlike getLastAirpushTime, this passes no default, so a missing entry yields whatever
     * readLong returns.
     */
    public static long getNextAirpushTime(Context context) {
        return getLong(context, EnumJallaRen.next_airpush_time);
    }

    /**
     * Falls back to the string "1" when the key is absent, not to null or empty.
     */
    public static String getAppUpdateIsUpdateCoopId(Context context) {
        return getStringOr(context, EnumJallaRen.appupdateisupdatecoopid, "1");
    }

    /**
     * getBoolean, getInt, getLong and getString pass no default to SharedPrefs, while each Or
     * variant supplies the caller's value for a missing key.
     */
    public static boolean getBoolean(Context context, EnumJallaRen key) {
        return getPrefs(context).readBoolean(key);
    }

    public static boolean getBooleanOr(Context context, EnumJallaRen key, boolean defaultValue) {
        return getPrefs(context).readBooleanOrDefault(key, defaultValue);
    }

    public static int getCurrentVersionCode(Context context) {
        return getInt(context, EnumJallaRen.currentversioncode);
    }

    public static String getEditionId(Context context) {
        return getString(context, EnumJallaRen.edtionid);
    }

    public static int getInt(Context context, EnumJallaRen key) {
        return getPrefs(context).readInt(key);
    }

    public static int getIntOr(Context context, EnumJallaRen key, int defaultValue) {
        return getPrefs(context).readIntOrDefault(key, defaultValue);
    }

    /**
     * Returns 0 for a missing fraction; getLastExaminationTime likewise gives 0L.
     */
    public static int getLastExaminationFraction(Context context) {
        return getIntOr(context, EnumJallaRen.last_examination_fraction, 0);
    }

    public static long getLastExaminationTime(Context context) {
        return getLongOr(context, EnumJallaRen.last_examination_time, 0L);
    }

    public static String getLastPeriodScanTime(Context context) {
        return getString(context, EnumJallaRen.last_period_scan_time);
    }

    /**
     * The fallback is read from the more_app_name string resource on each call, the same default
     * getNotificationTitle uses.
     */
    public static String getLauncherShortcutName(Context context) {
        return getPrefs(context).readStringOrDefault(EnumJallaRen.launcher_shortcut_name, context.getString(R.string.more_app_name));
    }

    public static long getLong(Context context, EnumJallaRen key) {
        return getPrefs(context).readLong(key);
    }

    public static long getLongOr(Context context, EnumJallaRen key, long defaultValue) {
        return getPrefs(context).readLongOrDefault(key, defaultValue);
    }

    public static String getNewInstallApk(Context context) {
        return getString(context, EnumJallaRen.newinstallapk);
    }

    public static String getNextPeriodScanTime(Context context) {
        return getString(context, EnumJallaRen.next_period_scan_time);
    }

    public static String getNotificationTitle(Context context) {
        return getStringOr(context, EnumJallaRen.notificationTitle, context.getString(R.string.more_app_name));
    }

    /**
     * Reads oldversionCode, a separate key from the currentversioncode read by
     * getCurrentVersionCode.
     */
    public static int getOldVersionCode(Context context) {
        return getInt(context, EnumJallaRen.oldversionCode);
    }

    /**
     * Falls back to the more_one_key resource until setOptimizeShortcutName stores a name under
     * the same key.
     */
    public static String getOptimizeShortcutName(Context context) {
        return getPrefs(context).readStringOrDefault(EnumJallaRen.optimize_shortcut_name, context.getString(R.string.more_one_key));
    }

    /**
     * Falls back to the qr_one_key_name string resource when qr_shortcut_name is absent.
     */
    public static String getQrShortcutName(Context context) {
        return getPrefs(context).readStringOrDefault(EnumJallaRen.qr_shortcut_name, context.getString(R.string.qr_one_key_name));
    }

    /**
     * Defaults to 0, which is what makes the first incrementScanCount store 1.
     */
    public static int getScanScanCount(Context context) {
        return getPrefs(context).readIntOrDefault(EnumJallaRen.scan_scan_count, 0);
    }


}
