/*
 * Static getters and setters for boost, clean, root, card and ad-request values. Most live in the
 * private DevConfig.GLOBAL_SETTINGS_PREFERENCE file, where a key that was never written reads as
 * false or 0. The card number is kept in NQSPFManager's jallarenPrefs instead. The three
 * white-list methods all go to WhiteListStore, so a package added through addIgnoredPackage then
 * counts as both excluded and trusted.
 */
package com.jallaren.antivirus.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.antivirus.util.DevConfig;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;

import app.applist.WhiteListStore;

/**
 * Boost, clean and ad-request values, kept in DevConfig.GLOBAL_SETTINGS_PREFERENCE; absent values
 * read as false or 0. The processes the user ignores join WhiteListStore's white list, which the
 * task list leaves out and counts as safe.
 */
public abstract class AppDataStore {
    /**
     * The three request times are epoch-millisecond longs as the callers pass them; 0 means never
     * set.
     */
    private static final String AD_LOAD_TIME = "ad_load_time";
    private static final String FACEBOOK_AD_REQUEST_TIME = "facebook_ad_request_time";
    private static final String ADMOB_AD_REQUEST_TIME = "admob_ad_request_time";
    private static final String CARD_SUCCESS = "card_success";
    private static final String AUTO_KILL_ENABLED = "auto_kill_enabled";
    private static final String AUTO_KILL_FREQUENCY = "auto_kill_frequency";
    private static final String CLEANED_MEMORY = "cleaned_memory";
    private static final String REMAINING_MEMORY = "remaining_memory";
    private static final String LAST_BOOST_TIME = "last_boost_time";
    private static final String CLEAN_DONE = "clean_done";
    private static final String CLEAN_PENDING = "clean_pending";
    private static final String ROOT_PERMISSION_GRANTED = "root_permission_granted";
    private static final String ROOT_PROMPT_ENABLED = "root_prompt_enabled";
    /** Followed by a package name. */
    private static final String APP_STATE_PREFIX = "app_state_";

    /**
     * The preferences file is looked up by name on each call, not cached here.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(DevConfig.GLOBAL_SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after a set already sees the new value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long getAdLoadTime(Context context) {
        return getPrefs(context).getLong(AD_LOAD_TIME, 0L);
    }

    public static void setAdLoadTime(Context context, long time) {
        putLong(context, AD_LOAD_TIME, time);
    }

    public static long getFacebookAdRequestTime(Context context) {
        return getPrefs(context).getLong(FACEBOOK_AD_REQUEST_TIME, 0L);
    }

    public static void setFacebookRequestTime(Context context, long time) {
        putLong(context, FACEBOOK_AD_REQUEST_TIME, time);
    }

    public static long getAdmobAdRequestTime(Context context) {
        return getPrefs(context).getLong(ADMOB_AD_REQUEST_TIME, 0L);
    }

    public static void setAdmobRequestTime(Context context, long time) {
        putLong(context, ADMOB_AD_REQUEST_TIME, time);
    }

    /**
     * The scanned code becomes the card number to charge.
     */
    public static void saveScannedCardNumber(Context context, String cardNumber) {
        // Stored in the "jallaren" store under EnumJallaRen.cardchargenumber, not in the global
        // file, so getCardNumber must read from the same place.
        NQSPFManager.getInstance(context).jallarenPrefs.putString(EnumJallaRen.cardchargenumber, cardNumber);
    }

    /**
     * Records that a card charge went through; membership is not touched.
     */
    public static void setCardSuccess(Context context, boolean success) {
        putBoolean(context, CARD_SUCCESS, success);
    }

    /** Whether a card charge has been recorded as gone through (setCardSuccess). */
    public static boolean isCardSuccess(Context context) {
        return getPrefs(context).getBoolean(CARD_SUCCESS, false);
    }

    /** The card number last entered or scanned, "" when none. */
    public static String getCardNumber(Context context) {
        return NQSPFManager.getInstance(context).jallarenPrefs.getString(EnumJallaRen.cardchargenumber, "");
    }

    public static boolean isExcludedProcess(Context context, String processName) {
        // Uses the same white list as addIgnoredPackage and isTrustedPackage.
        return WhiteListStore.isInWhiteList(context, processName);
    }

    public static void addIgnoredPackage(Context context, String packageName) {
        WhiteListStore.addWhiteList(context, packageName);
    }

    public static boolean isTrustedPackage(Context context, String packageName) {
        // Gives the same answer as isExcludedProcess for the same name.
        return WhiteListStore.isInWhiteList(context, packageName);
    }

    public static boolean isAutoKillEnabled(Context context) {
        return getPrefs(context).getBoolean(AUTO_KILL_ENABLED, false);
    }

    public static void setAutoKillEnabled(Context context, boolean enabled) {
        putBoolean(context, AUTO_KILL_ENABLED, enabled);
    }

    /**
     * 1, 2 or 3 for every three, six or twelve hours; 0 when never chosen.
     */
    public static int getAutoKillFrequency(Context context) {
        return getPrefs(context).getInt(AUTO_KILL_FREQUENCY, 0);
    }

    public static void setAutoKillFrequency(Context context, int frequency) {
        putInt(context, AUTO_KILL_FREQUENCY, frequency);
    }

    public static void saveCleanedMemory(Context context, int size) {
        putInt(context, CLEANED_MEMORY, size);
    }

    public static void saveRemainingMemory(Context context, int size) {
        putInt(context, REMAINING_MEMORY, size);
    }

    /**
     * Stamps the time of the boost just finished.
     */
    public static void recordBoost(Context context) {
        // Uses the wall-clock time, so the stored value moves if the user changes the device
        // clock.
        putLong(context, LAST_BOOST_TIME, System.currentTimeMillis());
    }

    public static boolean isCleanDone(Context context) {
        return getPrefs(context).getBoolean(CLEAN_DONE, false);
    }

    public static void setCleanDone(Context context, boolean done) {
        putBoolean(context, CLEAN_DONE, done);
    }

    public static void setCleanPending(Context context, boolean pending) {
        putBoolean(context, CLEAN_PENDING, pending);
    }

    public static boolean isRootPermissionGranted(Context context) {
        return getPrefs(context).getBoolean(ROOT_PERMISSION_GRANTED, false);
    }

    public static void setRootPermissionGranted(Context context, boolean granted) {
        putBoolean(context, ROOT_PERMISSION_GRANTED, granted);
    }

    public static void setRootPromptEnabled(Context context, boolean enabled) {
        putBoolean(context, ROOT_PROMPT_ENABLED, enabled);
    }

    public static void setAppState(Context context, String packageName, int state) {
        // One key per package: for the package "a.b" the key is "app_state_a.b".
        putInt(context, APP_STATE_PREFIX + packageName, state);
    }
}
