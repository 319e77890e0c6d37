package com.jallaren.antivirus.util;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The "imconfig" store (NQSPFManager.imConfigPrefs), keyed by EnumIMConfig names. Its switches
 * (ShowFirstPage, IsRunMonitor, IsRunWebBlock, IsDetectionWifiSecurity) are on until written off,
 * as com.jallaren.antivirus.Preferences reads them from the same file.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ConfigPrefs {
    private static PreferenceStore getPrefs(Context context) {
        return NQSPFManager.getInstance(context).imConfigPrefs;
    }

    /**
     * An absent switch reads as on.
     */
    public static boolean getBoolean(Context context, Enum key) {
        return getBoolean(context, key, true);
    }

    public static boolean getBoolean(Context context, Enum key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static boolean getConfigBoolean(Context context, Enum key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static boolean getFlag(Context context, Enum key) {
        return getBoolean(context, key);
    }

    public static void putBoolean(Context context, Enum key, boolean value) {
        getPrefs(context).putBoolean(key, value);
    }

    public static void setBoolean(Context context, Enum key, boolean value) {
        putBoolean(context, key, value);
    }

    public static String getString(Context context, Enum key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * Whether a leak check has been run (setFlag), so that the leak database's items count.
     */
    public static boolean isEnabled(Context context) {
        return getPrefs(context).getBoolean(EnumIMConfig.leak_check_done, false);
    }

    public static void setFlag(Context context, boolean done) {
        getPrefs(context).putBoolean(EnumIMConfig.leak_check_done, done);
    }

    /**
     * The permissions the user told not to ask for again, as a new HashSet the caller may change
     * and hand back to savePackageSet.
     */
    public static Set<String> getPackageSet(Context context) {
        Object stored = getPrefs(context).getValue(EnumIMConfig.never_ask_permissions);
        return stored instanceof Set ? new HashSet<String>((Set<String>) stored) : new HashSet<String>();
    }

    public static void savePackageSet(Context context, Set<String> names) {
        getPrefs(context).put(EnumIMConfig.never_ask_permissions, new HashSet<String>(names));
    }

    public static boolean isDirectUpdate(Context context) {
        return getPrefs(context).getBoolean(EnumIMConfig.direct_update, false);
    }

    public static boolean isManualFreeUpdate(Context context) {
        return getPrefs(context).getBoolean(EnumIMConfig.manual_free_update, false);
    }

    /**
     * Valid once an update config has been saved, which records update_config_save_time.
     */
    public static boolean isUpdateConfigValid(Context context) {
        return getPrefs(context).getLong(EnumIMConfig.update_config_save_time, 0L) > 0L;
    }
}
