/*
 * Stores several name sets and the app settings in separate SharedPreferences files, all through
 * static methods. Each name set stores a name as both key and value, so membership checks use
 * contains and getWhiteList returns the stored values. Every preferences handle is opened on first
 * use from the Context the caller passes, then cached in a static field and reused by later calls.
 * Writes go through commit, which blocks the calling thread until the file is written.
 */
package app.applist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;

/*
 * WhiteListStore
 */
public abstract class WhiteListStore {
    /**
     * Shared preference for white list
     */
    private static SharedPreferences whiteListPrefs;

    /**
     * Black list
     */
    private static SharedPreferences blackListPrefs;

    /**
     * Settings
     */
    private static SharedPreferences settingsPrefs;

    /**
     * Process list
     */
    private final static String KEY_PROCLIST_PREFERENCE = "key_proc_list_preference";

    /**
     * Handle for the process list file named by KEY_PROCLIST_PREFERENCE, opened only by
     * resetProcessList.
     */
    private static SharedPreferences processListPrefs;

    /**
     * APK white list
     */
    private static SharedPreferences apkWhiteListPrefs;

    /**
     * Add to apk white list
     *
     * @param context
     */
    public static void addApkWhiteList(Context context, String fileName) {
        // Returns without writing anything when the name is null.
        if (fileName == null) {
            return;
        }

        if (apkWhiteListPrefs == null) {
            // Opened on first use and cached, and isInApkWhiteList and removeApkWhiteList open the
            // same file the same way.
            apkWhiteListPrefs = context.getSharedPreferences("apk_white_list_preference", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = apkWhiteListPrefs.edit();
        // The name is both key and value, so adding the same name twice leaves a single entry.
        editor.putString(fileName, fileName);
        // commit writes synchronously, so the entry is on disk before this method returns.
        editor.commit();
    }

    /**
     * Opens the white list file ahead of a run of adds; later calls keep the handle already open.
     */
    public static void load(Context context) {
        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
        }
    }

    /**
     * Add white list
     *
     * @param context
     * @param packageName
     */
    public static void addWhiteList(Context context, String packageName) {
        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = whiteListPrefs.edit();
        // Uses the same key-and-value scheme as the apk list, so a repeated package name
        // overwrites its own entry.
        editor.putString(packageName, packageName);
        editor.commit();
    }

    /**
     * Preference setting
     *
     * @param context
     * @return SharedPreferences
     */
    private static SharedPreferences getSettingsPrefs(Context context) {
        if (settingsPrefs == null) {
            // All settings share this one preferences file under a fixed name, and every settings
            // getter and setter below reaches it through this cached handle.
            settingsPrefs = context.getSharedPreferences("com.melrelix.antivirus20.R_preferences",
                    Context.MODE_PRIVATE);
        }
        return settingsPrefs;
    }

    public static String getGpReferrer(Context context) {
        // Returns an empty string until setGpReferrer has stored a value.
        return getSettingsPrefs(context).getString("gp_referrer", "");
    }

    public static long getLastDeleteCacheTime(Context context) {
        // Returns -1 when the key has never been written.
        return getSettingsPrefs(context).getLong("key_last_delete_cache_time", -1);
    }

    /**
     * Get last scan cost time
     *
     * @param context
     * @return long
     */
    public static long getLastScanCostTime(Context context) {
        return getSettingsPrefs(context).getLong("key_lastscan_costtime", -1);
    }

    /**
     * getOneKeySceneLastNum
     *
     * @param context
     * @return
     */
    public static int getOneKeySceneLastNum(Context context) {
        // Also returns -1 until setOneKeySceneLastNum has stored a number.
        return getSettingsPrefs(context).getInt("key_onekey_scene_lastnum", -1);
    }

    public static int getSoftVersion(Context context) {
        // Returns 0 before setSoftVersion has run once.
        return getSettingsPrefs(context).getInt("soft_version", 0);
    }

    public static ArrayList getWhiteList(Context context) {
        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
        }
        // getAll returns every entry, and the cast holds because every write to this file in this
        // class uses putString.
        Collection<String> packageNameColl = (Collection<String>) whiteListPrefs.getAll().values();
        // A raw ArrayList is returned, and its order follows the map's values without any sorting.
        ArrayList packageNameList = new ArrayList();

        for (String packageName : packageNameColl) {
            packageNameList.add(packageName);
        }
        return packageNameList;
    }

    public static void resetProcessList(Context context) {
        if (processListPrefs == null) {
            processListPrefs = context.getSharedPreferences(KEY_PROCLIST_PREFERENCE,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = processListPrefs.edit();
        // SharedPreferences applies clear before the puts of the same edit, so after commit the
        // file holds exactly the five entries below, whatever it held before.
        editor.clear();
        editor.putString("com.android.phone", "com.android.phone");
        editor.putString("com.android.providers.telephony",
                "com.android.providers.telephony");
        editor.putString("android.process.acore", "android.process.acore");
        editor.putString("system", "system");
        editor.putString("org.adwfreak.launcher", "org.adwfreak.launcher");
        editor.commit();
    }

    public static void addDefaultWhiteList(Context context) {
        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = whiteListPrefs.edit();
        // There is no clear here, so these seven defaults are merged into the entries the user
        // already added, and re-running this only rewrites the same seven.
        editor.putString("com.jallaren.cm", "com.jallaren.cm");
        editor.putString("com.jallaren.mm", "com.jallaren.mm");
        editor.putString("com.jallaren.ps", "com.jallaren.ps");
        editor.putString("com.rechild.advancedtaskkiller",
                "com.rechild.advancedtaskkiller");
        editor.putString("com.jallaren.mobileguard", "com.jallaren.mobileguard");
        editor.putString("com.melrelix.easyfinder", "com.melrelix.easyfinder");
        editor.putString("com.android.providers.drm", "com.android.providers.drm");
        editor.commit();
    }

    /**
     * First run
     *
     * @param context
     * @return boolean
     */
    public static boolean isFirstRun(Context context) {
        // Defaults to true, so a fresh install reads as a first run until setFirstRun(false) is
        // stored.
        return getSettingsPrefs(context).getBoolean("first_run", true);
    }

    /**
     * Is in black list
     *
     * @param context
     * @param packageName
     * @return boolean
     */
    public static boolean isInBlackList(Context context, String packageName) {
        if (packageName == null)
            return false;
        if (blackListPrefs == null)
            blackListPrefs = context.getSharedPreferences("black_list_preference", Context.MODE_PRIVATE);
        // Only checks whether the key is present, and no method in this class writes to the black
        // list file.
        return blackListPrefs.contains(packageName);// 是否在其中，boolean
    }

    /**
     * isInWhiteList
     *
     * @param context
     * @param packageName package name
     * @return
     */
    public static boolean isInWhiteList(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
        }
        // Checks keys, and since keys equal the stored values, the answer agrees with what
        // getWhiteList returns.
        return whiteListPrefs.contains(packageName);
    }

    /**
     * Check if the apk white list contains the name
     *
     * @param context
     * @param name
     * @return
     */
    public static boolean isInApkWhiteList(Context context, String name) {
        if (name == null) {
            return false;
        }

        if (apkWhiteListPrefs == null) {
            apkWhiteListPrefs = context.getSharedPreferences("apk_white_list_preference", Context.MODE_PRIVATE);
        }
        return apkWhiteListPrefs.contains(name);
    }

    public static void removeApkWhiteList(Context context, String packageName) {
        if (apkWhiteListPrefs == null) {
            apkWhiteListPrefs = context.getSharedPreferences("apk_white_list_preference", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = apkWhiteListPrefs.edit();
        // Removing a name that is not present leaves the file unchanged.
        editor.remove(packageName);
        editor.commit();
    }

    public static void removeWhiteList(Context context, String packageName) {
        if (whiteListPrefs == null) {
            whiteListPrefs = context.getSharedPreferences("white_list_preference", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = whiteListPrefs.edit();
        editor.remove(packageName);
        editor.commit();
    }

    public static void setDefaultNum(Context context, String num) {
        // The chained edit and commit is the same single synchronous write as the separate editor
        // form in setFirstRun.
        getSettingsPrefs(context).edit().putString("default_num", num).commit();
    }

    /**
     * setFirstRun
     *
     * @param context
     * @param firstRun
     */
    public static void setFirstRun(Context context, boolean firstRun) {
        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putBoolean("first_run", firstRun);
        editor.commit();
    }

    public static void setGpReferrer(Context context, String gpReferrer) {
        getSettingsPrefs(context).edit().putString("gp_referrer", gpReferrer).commit();
    }

    /**
     * setGpReferrerSource
     *
     * @param context
     * @param gpReferrer
     */
    public static void setGpReferrerSource(Context context, String gpReferrer) {
        // Stored under gp_referrer_source, a key separate from the one getGpReferrer reads.
        getSettingsPrefs(context).edit().putString("gp_referrer_source", gpReferrer).commit();
    }

    /**
     * setRetailType
     *
     * @param context
     * @param retailType
     */
    public static void setRetailType(Context context, boolean retailType) {
        getSettingsPrefs(context).edit().putBoolean("retail_type", retailType).commit();
    }

    public static void setLastDeleteCacheTime(Context context, long lastDeleteCacheTime) {
        getSettingsPrefs(context).edit().putLong("key_last_delete_cache_time", lastDeleteCacheTime).commit();
    }

    /**
     * setLastScanCostTime
     *
     * @param context
     * @param lastscanCosttime
     */
    public static void setLastScanCostTime(Context context, long lastscanCosttime) {
        // Pairs with getLastScanCostTime, which returns -1 until this has been called.
        getSettingsPrefs(context).edit().putLong("key_lastscan_costtime", lastscanCosttime).commit();
    }

    /**
     * setOneKeySceneLastNum
     *
     * @param context
     * @param num
     */
    public static void setOneKeySceneLastNum(Context context, int num) {
        // Pairs with getOneKeySceneLastNum, which reads the same key.
        getSettingsPrefs(context).edit().putInt("key_onekey_scene_lastnum", num).commit();
    }

    public static void setSoftVersion(Context context, int version) {
        SharedPreferences.Editor editor = getSettingsPrefs(context).edit();
        editor.putInt("soft_version", version);
        editor.commit();
    }
}
