/*
 * Reads and writes the "jallaren" store for the older screens, naming entries either by PrefKeys4
 * or by NQSPFManager.EnumJallaRen constants. Values that SpfSettings or BalanceStore already keep
 * (security score, last scan time, first run, update type) are passed to those classes instead, so
 * the older screens and the newer code read and write the same entries.
 */
package com.jallaren.antivirus.util;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;

/**
 * The older screens' helpers over the "jallaren" store; where SpfSettings has the same value, it
 * reads and writes it.
 */
public abstract class PrefStorage {
    /**
     * The shared NQSPFManager instance is looked up on every call rather than kept in a field, so
     * each helper needs a context.
     */
    private static PreferenceStore getPrefs(Context context) {
        return NQSPFManager.getInstance(context).jallarenPrefs;
    }

    /** The stored text, or "" when nothing is stored (the older screens compare with ""). */
    public static String getString(Context context, PrefKeys4 key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, PrefKeys4 key, String value) {
        getPrefs(context).putString(key, value);
    }

    public static int getInt(Context context, PrefKeys4 key) {
        return getPrefs(context).getInt(key);
    }

    /**
     * The score of the last security check.
     */
    public static int getSecurityScore(Context context) {
        // The score is SpfSettings' last examination fraction, and setSecurityScore writes that
        // same value.
        return SpfSettings.getLastExaminationFraction(context);
    }

    public static void setSecurityScore(Context context, int score) {
        SpfSettings.setLastExaminationFraction(context, score);
    }

    public static long getLastScanTime(Context context) {
        return SpfSettings.getLastExaminationTime(context);
    }

    public static void setLastScanTime(Context context, long time) {
        SpfSettings.setLastExaminationTime(context, time);
    }

    /**
     * The update type lives in BalanceStore; the caller's default is passed through unchanged.
     */
    public static int getUpdateType(Context context, int defaultValue) {
        return BalanceStore.getUpdateType(context, defaultValue);
    }

    public static String getUpdateMessage(Context context) {
        // Uses the one-argument read, not the "" default of getString above, so an absent message
        // is not turned into "".
        return getPrefs(context).getString(EnumJallaRen.softUpdateMassage);
    }

    public static String getUpdateRetryMessage(Context context) {
        return getPrefs(context).getString(EnumJallaRen.softForceUpdateMassage);
    }

    /**
     * True until setShowPrivacyPrompt(false), so the prompt shows once.
     */
    public static boolean isShowPrivacyPrompt(Context context) {
        return getPrefs(context).getBoolean(PrefKeys4.show_privacy_prompt, true);
    }

    public static void setShowPrivacyPrompt(Context context, boolean show) {
        getPrefs(context).putBoolean(PrefKeys4.show_privacy_prompt, show);
    }

    /**
     * Initialized once the first run is over.
     */
    public static boolean isInitialized(Context context) {
        return !SpfSettings.isFirstRun(context);
    }

    public static void setFirstLaunch(Context context, boolean firstRun) {
        // Writes the same EnumJallaRen.isFirstRun entry that isInitialized reads through
        // SpfSettings, so passing false makes isInitialized return true.
        SpfSettings.putBoolean(context, EnumJallaRen.isFirstRun, firstRun);
    }

    public static boolean getQrCodeFlag(Context context) {
        return getPrefs(context).getBoolean(EnumJallaRen.qr_need_create_shortcut);
    }

    public static void setQrCodeFlag(Context context, boolean flag) {
        getPrefs(context).putBoolean(EnumJallaRen.qr_need_create_shortcut, flag);
    }

    /**
     * qr_used is its own entry, separate from qr_need_create_shortcut, and this class never reads
     * it back.
     */
    public static void setQrCodeUsed(Context context, boolean used) {
        getPrefs(context).putBoolean(EnumJallaRen.qr_used, used);
    }
}
