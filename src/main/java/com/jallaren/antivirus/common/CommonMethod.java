/*
 * Static helpers shared across the app, grouped into a few jobs: storage permission and storage
 * state checks, sorting packages (launchers, input methods, wallpaper apps, white list), listing
 * and ending running apps, counting results, reading the install referrer and the channel id,
 * building intents, and holding a counted wake lock for long jobs. Running apps flow from
 * TaskManagerService through getRunningApps and createItemList into getFilteredItems, which drops
 * exempt and white-listed packages; countUnsafeItems then passes that list to processItems, which
 * force-stops the apps over root and then calls killApp on each. Result counts combine the enabled
 * DordeRaManager items with the ignored packages from WhiteListManager. The shared package set in
 * ConfigPrefs is read, changed and saved again on every call. The runningTasks counter and
 * taskWakeLock are shared state guarded by the class lock, so each onTaskStart must be paired with
 * one onTaskEnd.
 */
package com.jallaren.antivirus.common;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.ContactsContract;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.Value;
import com.jallaren.antivirus.MenuMoreActivity;
import com.jallaren.antivirus.permission.PermissionActivity;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.services.TaskManagerService;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SystemUtils;
import com.jallaren.antivirus.util.AppPackageUtils;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.AppInfo;
import com.jallaren.antivirus.util.SdcardInfo;
import com.jallaren.antivirus.util.SdcardManager;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.SpfSettings;
import com.jallaren.antivirus.util.ProcessFilter;
import com.jallaren.antivirus.util.ProcessInfo;
import com.jallaren.system.ShellCommand;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import app.dordera.DordeRaManager;
import app.applist.WhiteListStore;
import app.archive.Crc16;
import app.core.AppConstants;
import app.core.DeviceInfo;
import app.core.MemberPrefs;
import packages.PackageListUtil;
import com.jallaren.antivirus.scan.WhiteListManager;
import com.jallaren.antivirus.scan.AppScanResults;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.trafficmonitor.RootChecker;
import permissionutil.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Declared abstract and holding only static members, so it is used through the class name.
 */
public abstract class CommonMethod {

    private static final String[] europeMccCodes = { "212", "218", "219",
            "220", "257", "276", "293", "294", "297", "368", "414", "415",
            "417", "418", "423", "432", "434", "467", "606", "612", "618",
            "619", "630", "634", "648", "637" };

    /**
     * Country codes that isInEuropeanUnion compares, ignoring case, with both the network's
     * country and the first locale's country.
     */
    private static final String[] europeCountryCodes = { "GB", "FR", "DE",
            "IT", "NL", "BE", "LU", "DK", "IE", "GR", "PT", "ES", "AT", "SE",
            "FI", "MT", "CY", "PL", "HU", "CZ", "SK", "SI", "EE", "LV", "LT",
            "RO", "BG", "HR", "CH" };

    /**
     * Marker for the int handed to openPermissionActivity; with SOURCE retention it is dropped at
     * compile time and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface CheckPermission {
    }

    /**
     * For Android 11.0 or above, get the storage permission.
     * Check the parameter bWritable if we need the permission or check the storage card status
     */
    public static boolean isStorageReady(boolean bWritable) {
        // On Android 11 and above, missing all-files access opens this package's settings screen
        // for that grant; the screen is only started, not waited for, so the state check below
        // still sees the current permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // for android 11.0 or above, get the storage permission
            if (!hasStoragePermission()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + CrashApplication.getInstance().getPackageName());
                intent.setData(uri);
                try {
                    // Started from the application context; any exception from the start is
                    // printed and dropped so that the storage state is still checked.
                    CommonMethod.startActivitySafely(CrashApplication.getInstance(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Below Android 11 this opens PermissionActivity with code 4 when the runtime
            // permissions are missing.
            requestStoragePermission();
        }

        // Result rules: mounted gives true when no write is needed, or else the DCIM write check
        // decides; mounted read-only gives true only when bWritable is false; any other state
        // gives false. For example, MEDIA_MOUNTED_READ_ONLY with bWritable true returns false.
        String sdcardState = Environment.getExternalStorageState();
        LogUtils.logWarn("test", "storage state is " + sdcardState);
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            if (bWritable) {
                // canWriteDcim may create the DCIM directory as a side effect of this check.
                boolean storageWritable = canWriteDcim();
                LogUtils.logWarn("test", "storage writable is " + storageWritable);
                return storageWritable;
            }

            return true;
        } else if (!bWritable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdcardState)) {
            return true;
        }

        return false;
    }

    /**
     * check if the storage permission granted or not, read/write for storage
     */
    public static boolean hasStoragePermission() {
        // From Android 11 only the all-files-access grant counts, not the older runtime
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            // When Build.MANUFACTURER equals this literal, ignoring case, the answer is false
            // without asking PermissionUtil, so requestStoragePermission opens the permission
            // screen on every call on those devices.
            if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                return false;
            }
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // True only when both the write and the read permission are granted.
            return PermissionUtil.hasPermissions(CrashApplication.getInstance(), permissions);
        }
    }

    /**
     * return true for 8.0 or above
     */
    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * This method will return true if content string has Arabic characters.
     */
    public static boolean containsArabic(String content) {
        // Checks each char in turn and stops at the first one in the Arabic block U+0600..U+06FF
        // or the Arabic Supplement block U+0750..U+077F. For example, "abc" returns false after
        // three checks. A null content throws on length().
        for (int i = 0; i < content.length(); i++) {
            char chr = content.charAt(i);
            if ((('\u0600' <= chr) && ('\u06FF' >= chr))
                    || (('\u0750' <= chr) && ('\u077F' >= chr))) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any service that the package declares requires BIND_WALLPAPER to bind, which marks
     * a wallpaper service. An unknown package, any other exception, or a package without services
     * all give false.
     */
    private static boolean hasWallpaperPermission(Context context, String packageName) {
        boolean hasWallpaper = false;
        int ii;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm
                    .getPackageInfo(packageName, PackageManager.GET_SERVICES);
            ServiceInfo[] si = pi.services;
            if (si == null) {
                return hasWallpaper;
            }

            for (ii = 0; ii < si.length; ii++) {
                // Services that need no permission are skipped so that equals is never called on
                // null.
                if (si[ii].permission == null) {
                    continue;
                }
                if (si[ii].permission
                        .equals("android.permission.BIND_WALLPAPER")) {
                    hasWallpaper = true;
                    return hasWallpaper;
                }
            }
        } catch (Exception e) {
        }
        return hasWallpaper;
    }

    public static boolean isSupportedDevice(Context context) {
        // A null context gives false; otherwise MemberPrefs decides.
        if (context == null) {
            return false;
        }
        return MemberPrefs.isMember(context);
    }

    /**
     * Determine whether the device is in the EU.
     */
    public static boolean isInEuropeanUnion(Context context) {
        // A null context gives false before any system service is looked up.
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The network country and the country of the first locale are both tried, so a match on
        // either one is enough. For example, network "fr" matches "FR" through equalsIgnoreCase.
        String countryIso = tm.getNetworkCountryIso();
        String  languageCode = configuration.getLocales().get(0).getCountry();
        LogUtils.logDebug("CommonMethod", "countryIso = " + countryIso +
                ",languageCode =" + languageCode);
        // Both null returns early; since equalsIgnoreCase(null) is false, a single null value
        // simply never matches in the loop.
        if (countryIso == null && languageCode == null) {
            return false;
        }
        for (String code : europeCountryCodes) {
            if (code.equalsIgnoreCase(countryIso)
                    || code.equalsIgnoreCase(languageCode)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInWhiteList(Context context, String packageName) {
        return WhiteListStore.isInWhiteList(context, packageName);
    }

    /**
     * True only when isExemptPackage holds and the package is not in the WhiteListStore list;
     * getFilteredItems drops every package for which this returns true.
     */
    public static boolean isUntrustedPackage(Context context, String packageName,
            ArrayList<String> launcherList, ArrayList<String> wallpaperList) {
        return isExemptPackage(context, packageName, launcherList, wallpaperList)
                && !isInWhiteList(context, packageName);
    }

    /**
     * Launchers, input methods and wallpaper apps are exempt.
     */
    public static boolean isExemptPackage(Context context, String packageName,
            ArrayList<String> launchers, ArrayList<String> wallpapers) {
        // A null or empty package name is never exempt.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The cheap checks come first: the passed launcher list, then the package-manager lookups
        // for input method and wallpaper services, then the passed wallpaper list. The first hit
        // returns true.
        if (launchers != null && launchers.contains(packageName)) {
            return true;
        }
        if (isInputMethodApp(context, packageName)) {
            return true;
        }
        if (hasWallpaperPermission(context, packageName)) {
            return true;
        }
        // listContains compares exactly and accepts a null list.
        return listContains(packageName, wallpapers);
    }

    public static boolean hasScanItems(Context context) {
        // Database items count only while ConfigPrefs enables them, and getDbItemCount opens a new
        // DordeRaManager on each call.
        return ConfigPrefs.isEnabled(context) && getDbItemCount(context) > 0;
    }

    public static boolean hasIgnoredItems(Context context) {
        // Two sources are combined: the ignored packages from WhiteListManager and the ignored
        // result items from AppScanResults. Either one being non-empty gives true, and a null list
        // counts as empty.
        List<AppInfo> ignoredPkgs = WhiteListManager.getIgnoredPackages(context);
        List<ResultItem> ignorePkgLists = AppScanResults.getInstance(context).getIgnoredItems();
        int ignorePkgSize = 0;
        if (ignorePkgLists != null) {
            ignorePkgSize = ignorePkgLists.size();
        }
        LogUtils.logVerbose("VirusResultDbManager", "ignorePkgSize = " + ignorePkgSize);
        return (ignoredPkgs != null && ignoredPkgs.size() >= 1) || ignorePkgSize != 0;
    }

    public static boolean hasAnyResult(Context context) {
        if (!hasIgnoredItems(context)) {
            hasScanItems(context);
        }

        // The result comes from getTotalCount alone, which is the enabled database items plus the
        // ignored packages.
        return getTotalCount(context) > 0;
    }

    /**
     * Same service scan as hasWallpaperPermission, but it looks for services guarded by
     * BIND_INPUT_METHOD, which marks an input method app. Failures and packages without services
     * give false.
     */
    private static boolean isInputMethodApp(Context context, String packageName) {
        boolean hasWallpaper = false;
        int ii;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm
                    .getPackageInfo(packageName, PackageManager.GET_SERVICES);
            ServiceInfo[] si = pi.services;
            if (si == null) {
                return hasWallpaper;
            }

            for (ii = 0; ii < si.length; ii++) {
                if (si[ii].permission == null) {
                    continue;
                }
                if (si[ii].permission
                        .equals("android.permission.BIND_INPUT_METHOD")) {
                    hasWallpaper = true;
                    return hasWallpaper;
                }
            }
        } catch (Exception e) {
        }
        return hasWallpaper;
    }

    public static boolean isAntivirusInstalled(Context context) {
        // True when PackageListUtil finds an entry for this package name.
        return PackageListUtil.findPackage(context, "com.melrelix.antivirus20") != null;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return PackageListUtil.isInstalled(context, "com.android.vending");
    }

    public static boolean isFacebookInstalled(Context context) {
        return PackageListUtil.isInstalled(context, "com.facebook.katana");
    }

    /**
     * Downloads and decodes a picture; null when the URL is empty or the download or decoding
     * fails. Blocks, so it is for worker threads.
     */
    public static android.graphics.Bitmap loadBitmapFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        java.net.HttpURLConnection connection = null;
        try {
            // Both timeouts are 10 seconds, so a stalled server ends in an exception that is
            // logged, and null is returned instead of blocking on and on.
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (java.io.InputStream in = connection.getInputStream()) {
                // decodeStream itself returns null when the bytes are not a picture. The stream is
                // closed by try-with-resources and the connection in the finally block.
                return android.graphics.BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.logException("CommonMethod", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * From 8.0 PackageManager.getPackageSizeInfo is gone, so an app's size is read from its APK
     * file.
     */
    public static boolean useApkFileSize() {
        return isOreoOrAbove();
    }

    /** The English ordinal of an ad's 1-based rank: 1st, 2nd, 3rd, 4th, ..., 11th, 21st. */
    public static String getAdIndexName(int index) {
        // The 11–13 rule is checked first, on the last two digits, so 11, 12, 13, 111 and 212 all
        // take "th"; otherwise the last digit picks st, nd or rd. For example, 22 has lastTwo 22
        // and 22 % 10 == 2, giving "22nd"; 112 gives "112th".
        int lastTwo = index % 100;
        String suffix;
        if (lastTwo >= 11 && lastTwo <= 13) {
            suffix = "th";
        } else if (index % 10 == 1) {
            suffix = "st";
        } else if (index % 10 == 2) {
            suffix = "nd";
        } else if (index % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return index + suffix;
    }

    public static boolean isArabicLocale() {
        // Only the language is compared, so an Arabic-language locale with any country returns
        // true.
        String language = Locale.getDefault().getLanguage();
        if ("ar".equalsIgnoreCase(language)) {
            return true;
        }
        return false;
    }

    public static boolean listContains(String str, ArrayList<String> array) {
        if (array != null) {
            int len = array.size();
            for (int ii = 0; ii < len; ii++) {
                String strValID = array.get(ii);
                // compareTo returning 0 means exact, case-sensitive equality. A null str throws on
                // the call, and so does a null element in the list.
                if (str.compareTo(strValID) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSuiteInstalled(Context context) {
        // All four packages must be installed for true; a single missing one makes the result
        // false.
        boolean isAntivirusInstalled = SystemUtils.isPackageInstalled(
                context, "com.lexing.style.ai");
        boolean isMgFree = SystemUtils.isPackageInstalled(context, "com.jallaren.mobileguard");
        boolean isMgFull = SystemUtils.isPackageInstalled(context, "com.jallaren.ps");
        boolean isSysMgInstalled = SystemUtils.isPackageInstalled(context, "com.jallaren.mm");

        return isAntivirusInstalled && isMgFree
                && isMgFull && isSysMgInstalled;
    }

    public static boolean containsAnyPackage(String... packageName) {
        // ORs the membership of each argument in the ConfigPrefs package set, so one present name
        // gives true. The set is fetched again for each argument, and the cast needs ConfigPrefs
        // to return a HashSet.
        if (packageName == null) {
            return false;
        }
        boolean hasPackage = false;
        for (String s : packageName) {
            TextUtils.isEmpty(s);
            hasPackage |= ((HashSet<String>) ConfigPrefs
                    .getPackageSet(CrashApplication.getInstance())).contains(s);
        }
        return hasPackage;
    }

    public static boolean needsUpgrade(Context context) {
        // there is a new version?
        int oldVer = SpfSettings.getOldVersionCode(context);
        // Decision order: a stored old version above 0 means an upgrade whatever the rest is;
        // otherwise a stored current version of 0 means no upgrade; otherwise the installed
        // versionCode is compared with the stored current one. For example, old 0, stored 20 and
        // installed 21 give true.
        int curVer = SpfSettings.getCurrentVersionCode(context);
        int packageInfoVer = 0;
        // If the package lookup fails, packageInfoVer stays 0, so with a non-zero stored current
        // version the result is true.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    "com.melrelix.antivirus20", 0);
            packageInfoVer = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (oldVer > 0) {
            return true;
        }

        if (curVer == 0) {
            return false;
        }

        return packageInfoVer != curVer;
    }

    public static boolean hasShortcut(Context context, String shortcutName) {
        if (TextUtils.isEmpty(shortcutName)) {
            return false;
        }

        // Each home launcher's favorites provider is queried for a row titled shortcutName. The
        // authority is built as launcher package plus ".settings", so only launchers that expose
        // such a provider can answer.
        ContentResolver resolver = context.getContentResolver();
        ArrayList<String> launchers = getLauncherPackages(context);
        if (launchers != null) {
            for (String launcher : launchers) {
                if (TextUtils.isEmpty(launcher)) {
                    continue;
                }
                Cursor cursor = null;
                try {
                    cursor = resolver.query(
                            Uri.parse("content://" + launcher + ".settings/favorites?notify=true"),
                            new String[]{"title"}, "title=?",
                            new String[]{shortcutName}, null);
                    // One matching row is enough; the finally block still closes the cursor after
                    // this return.
                    if (cursor != null && cursor.getCount() > 0) {
                        return true;
                    }
                } catch (Throwable e) {
                    // Launchers without that provider, or that refuse access, throw. The error is
                    // logged and the next launcher is tried.
                    LogUtils.logInfo("Check Shortcut", e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        return false;
    }

    /**
     * 只检查字符串中是否有点卡的格式，不检查Luhn算法
     */
    public static boolean isPointCard(String pointCardNum) {
        if (TextUtils.isEmpty(pointCardNum)) {
            return false;
        }
        // find() is used rather than matches(), so any run of 20 digits inside a longer string
        // passes. For example, two letters followed by 21 digits return true.
        String regex = "[0-9]{20}";
        Pattern p = Pattern.compile(regex);
        return p.matcher(pointCardNum).find();
    }

    public static void processItem(Context context, AppInfo item,
            boolean isSafeList) {
        // isSafeList is ignored; the item's background processes are ended and no toast is shown.
        killApp(context, new ProcessInfo(item.packageName), false);
    }

    public static boolean addPackages(String... pkgs) {
        if (pkgs == null) {
            return false;
        }
        // Each name is added to the ConfigPrefs set and saved at once, and the result is true only
        // if every name was new. An empty name stops the loop and returns false, leaving the
        // earlier names saved. For example, ("a", "a") returns false because the second add finds
        // "a" already there.
        boolean suc = true;
        for (String str : pkgs) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            HashSet<String> packageNames = (HashSet<String>) ConfigPrefs
                    .getPackageSet(CrashApplication.getInstance());
            // The non-short-circuit & makes sure the add still runs after an earlier name returned
            // false.
            suc = suc & packageNames.add(str);
            ConfigPrefs.savePackageSet(CrashApplication.getInstance(),
                    packageNames);
        }
        return suc;
    }

    public static void processItems(Context context,
            List<AppInfo> itemList) {
        // The root force-stop runs for the whole list first, then killApp runs on each item;
        // forceStopPackages does nothing without root, so in that case only killApp acts.
        if (itemList != null && itemList.size() > 0) {
            forceStopPackages(context, itemList);
            for (AppInfo info : itemList) {
                processItem(context, info, false);
            }
        }
    }

    public static boolean containsFilePath(String path, List<? extends ResultItem> appInfos) {
        if (appInfos == null || appInfos.size() <= 0 || TextUtils.isEmpty(path)) {
            return false;
        }
        // Matching on fullPath is exact and case-sensitive, while containsPackageName ignores
        // case; null entries are skipped.
        for (VirusItem virusItem : appInfos) {
            if (virusItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(virusItem.fullPath) && virusItem.fullPath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsPackageName(String packageName, List<? extends ResultItem> appInfos) {
        if (appInfos == null || appInfos.size() <= 0 ||
                TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Package names are matched ignoring case; null entries and entries without a package name
        // are skipped.
        for (ResultItem virusItem : appInfos) {
            if (virusItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(virusItem.packageName)
                    && virusItem.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // The starting value comes from the framework's config_showNavigationBar resource; a
        // missing resource (id 0) leaves false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            // The qemu.hw.mainkeys system property, read by reflection on the SystemProperties
            // class, overrides the resource: "1" gives false, "0" gives true, and anything else
            // keeps the resource value. Reflection failures are swallowed and the resource value
            // stands.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public static void forceStopPackages(Context context, List<AppInfo> itemList) {
        // Needs a non-empty list and a rooted device; otherwise no command runs.
        if (itemList == null || itemList.size() <= 0 || !RootChecker.isRooted()) {
            return;
        }
        // One shell command is built per package, and ShellCommand.runRoot runs them as root in
        // list order.
        String[] cmds = new String[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            cmds[i] = "service call activity 79 s16 " + itemList.get(i).packageName;
        }
        ShellCommand.runRoot(cmds);
    }

    /**
     * Creates the DCIM directory if missing and reports whether it is writable.
     */
    private static boolean canWriteDcim() {
        String path = Environment.getExternalStorageDirectory().toString() + "/DCIM";
        File file = new File(path);
        // A failed mkdirs returns false. A DCIM path that exists as a regular file also fails
        // here, because isDirectory is false and mkdirs cannot create over it.
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                return false;
            }
        }

        return file.canWrite();
    }

    public static int countUnsafeItems(Context context) {
        // Not a pure count: every filtered running app is also ended through processItems before
        // the size is returned.
        List<AppInfo> itemList = getFilteredItems(context);
        int count = 0;
        if (itemList != null) {
            processItems(context, itemList);
            count = itemList.size();
        }
        return count;
    }

    /**
     * Opens the permission screen when the storage permission is missing.
     */
    public static void requestStoragePermission() {
        if (!hasStoragePermission()) {
            // The code 4 reaches PermissionActivity in the CHECK_WHAT_PERMISSION extra.
            openPermissionActivity(4);
        }
    }

    /**
     * Send feedback mail.
     *
     * @param context The context of the caller.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent intent;
        intent = new Intent();
        // NEW_TASK lets a non-activity context start the chooser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@mail.example"));
        // The subject is built as "Mobile Security, version, uid, device model, OS version", each
        // part separated by ", ".
        StringBuffer mailSubjectInfo = new StringBuffer();
        mailSubjectInfo.append("Mobile Security");
        mailSubjectInfo.append(", ");
        mailSubjectInfo.append(AppConstants.VERSION_NAME);
        mailSubjectInfo.append(", ");
        mailSubjectInfo.append(MemberPrefs.getUid(context));
        mailSubjectInfo.append(", ");
        mailSubjectInfo.append(DeviceInfo.DEVICE_MODEL);
        mailSubjectInfo.append(", ");
        mailSubjectInfo.append(DeviceInfo.OS_VERSION);

        intent.putExtra(Intent.EXTRA_SUBJECT, mailSubjectInfo.toString());

        CommonMethod.startActivitySafely(context,
                Intent.createChooser(intent, getString2(R.string.feedback_title)));
    }

    /**
     * Converts a size in DP to a physic pixel size.
     *
     * @param context The application context.
     * @param dp      The DP size to convert.
     * @return Size in pixels
     */
    public static int contextDpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 1.33 gives 3.99 + 0.5 = 4.49, which becomes 4; without the 0.5 it would
        // be 3.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static void registerStorageReceiver(BroadcastReceiver receiver) {
        // Both action strings are registered on the local broadcast manager, so only senders in
        // this process reach the receiver; pair it with unregisterStorageReceiver.
        IntentFilter intent = new IntentFilter("get_storage_permission_action");
        intent.addAction("get_storage_permission_action_failed");
        LocalBroadcastManager.getInstance(CrashApplication.getInstance()).registerReceiver(
                receiver, intent);
    }

    public static int resourcesDpToPx(float dp, Resources resources) {
        // The int cast truncates, unlike contextDpToPx, which rounds. For example, 3 dp at density
        // 1.33 gives 3 here and 4 there.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, resources.getDisplayMetrics());
    }

    public static void removePackages(String... pkgs) {
        if (pkgs == null) {
            return;
        }
        for (String item : pkgs) {
            // As in addPackages, each name is removed and the set saved at once. An empty name
            // stops processing, so later names stay in the set.
            if (TextUtils.isEmpty(item)) {
                return;
            }
            HashSet<String> packageNames = (HashSet<String>) ConfigPrefs
                    .getPackageSet(CrashApplication.getInstance());
            if (packageNames.contains(item)) {
                packageNames.remove(item);
            }
            ConfigPrefs.savePackageSet(CrashApplication.getInstance(),
                    packageNames);
        }
    }

    public static void exitApp(Activity orignAct) {
        if (orignAct == null) {
            return;
        }
        // The status-bar notification is cancelled before the app's processes and screens are
        // ended.
        NotificationHelper.cancelNotification(orignAct, NotificationHelper.STATUS_BAR_ID);

        ActivityManager am = (ActivityManager) orignAct.getSystemService(Context.ACTIVITY_SERVICE);
        // killBackgroundProcesses is used where AndroidVersion allows it, otherwise the older
        // restartPackage; both target this app's own package.
        if (AndroidVersion.supportsKillBackgroundProcesses()) {
            am.killBackgroundProcesses(orignAct.getPackageName());
        } else {
            am.restartPackage(orignAct.getPackageName());
        }

        // The static instances of the menu and the slide panel are finished and cleared so that no
        // stale reference remains; the calling activity is finished last.
        if (MenuMoreActivity.instance != null) {
            MenuMoreActivity.instance.finish();
            MenuMoreActivity.instance = null;
        }
        if (SlidePanel.instance != null) {
            SlidePanel.instance.finish();
            SlidePanel.instance = null;
        }
        orignAct.finish();

    }

    private static void openPermissionActivity(@CheckPermission int CheckPermission) {
        Intent intent = new Intent();
        intent.setClass(CrashApplication.getInstance(), PermissionActivity.class);
        // NEW_TASK is required because the application context, not an activity, starts the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CHECK_WHAT_PERMISSION", CheckPermission);
        try {
            CommonMethod.startActivitySafely(CrashApplication.getInstance(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String path) {
        // Any exception while checking, for example the NullPointerException that new File(null)
        // throws, is reported as a missing file.
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void createMarkerFiles(Context context) {
        // Creates the Android directory on external storage and an empty file with a fixed name
        // inside it, each only when missing. Failures, such as no storage permission, are
        // swallowed.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        dirPath = dirPath + "/" + "Android";
        File dirs = new File(dirPath);
        try {
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            String filePath = dirPath + "/" + "315n48978q246frtl";
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    // Parses the install referrer; in retail mode stores the point card found in utm_content and returns it
    public static String parseChannelCode(Context context, String acCode) {
        String pointCard = "";

        // An empty acCode returns "" before the referrer is read.
        if (TextUtils.isEmpty(acCode)) {
            LogUtils.logInfo("test", "acCode is null!");
            return "";
        }

        // Escaped and plain separators (%3D, %26, &amp;, = and &) all become "/". For example,
        // utm_campaign=retail&utm_content=X turns into utm_campaign/retail/utm_content/X.
        String srcString = WhiteListStore.getGpReferrer(context).
                replace("%3D", "/").
                replace("%26", "/").
                replace("&amp;", "/").
                replace("=", "/").
                replace("&", "/");

        String[] str = srcString.split("/");
        if (srcString == "") {
            LogUtils.logInfo("test", "Download From GP!");
            return "";
        }

        // "key/value/KEY/VALUE/key1/value1/..."
        HashMap<String, String> map = new HashMap<String, String>();
        // Tokens are read in key/value pairs; an odd trailing token is dropped, and a repeated key
        // keeps its last value.
        for (int i = 0; i + 1 < str.length; i += 2) {
            String key = str[i];
            String value = str[i + 1];
            map.put(key, value);

        }

        if (map.containsKey("utm_campaign")) {

            // Only the value retail, in any case, turns retail mode on: the flag is stored and the
            // marker file made, and then utm_content is checked for a point card.
            if ("retail".equalsIgnoreCase(map.get("utm_campaign"))) {
                LogUtils.logInfo("test", "零售模式!");

                WhiteListStore.setRetailType(context, true);
                createMarkerFiles(context);

                if (map.containsKey("utm_content")) {
                    // utm_content is returned even when it fails the point-card check; only a
                    // value that passes is stored as the default number. When the campaign is not
                    // retail, "" is returned.
                    pointCard = map.get("utm_content");
                    if (!TextUtils.isEmpty(pointCard)) {
                        if (isPointCard(pointCard)) {
                            LogUtils.logInfo("test", "存在点卡!：" + pointCard);
                            WhiteListStore.setDefaultNum(context, pointCard);
                        } else {
                            LogUtils.logInfo("test", "非点卡形式:" + pointCard);
                        }
                    } else {
                        LogUtils.logInfo("test", "点卡获取失败!");
                    }
                }
            } else {
                LogUtils.logInfo("test", "其他模式!");
            }
        }

        return pointCard;
    }

    public static void sendLocalBroadcast(String action) {
        // Empty actions are ignored; the broadcast intent carries only the action and no extras.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LocalBroadcastManager.getInstance(CrashApplication.getInstance()).sendBroadcast(
                new Intent(action));
    }

    public static int getDatabaseItemCount(Context context) {
        // A fresh DordeRaManager is built for each call and its getLeakCount is returned.
        DordeRaManager manager = new DordeRaManager(context);
        return manager.getLeakCount();
    }

    public static void sendMessageWhat(Handler handler, int what) {
        // Only the what code is set; arg1, arg2 and obj stay at their defaults. A null handler
        // throws.
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    public static Intent createAppDetailsIntent(Context context) {
        // A null context gives null. Otherwise the intent opens this app's details page in
        // Settings, with NEW_TASK so that non-activity contexts can start it.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    public static void saveVirusDbVersion(Context context, String version) {
        // The stored version defaults to the new one, so the first save always passes. Versions
        // are compared as strings: with "9" stored, "10" compares lower and is not saved.
        String oldVersion = NQSPFManager
                .getInstance(context).imConfigPrefs.getString(NQSPFManager.EnumIMConfig.virusDBVer,
                        version);
        if (oldVersion != null && oldVersion.compareTo(version) > 0) {
            return;
        }
        // An equal or newer version is written to both preference stores, and then ScanCommon is
        // told that the database changed.
        NQSPFManager.getInstance(context).imConfigPrefs
                .putString(NQSPFManager.EnumIMConfig.virusDBVer, version);
        NQSPFManager.getInstance(context).jallarenPrefs
                .putString(NQSPFManager.EnumJallaRen.latestvirusversion, version);
        ScanCommon.onVirusDbUpdated(context);
    }

    public static boolean shouldShowFirstPage(Context context) {
        // True while the first-page flag is set, or while SpfSettings reports a first run.
        return ConfigPrefs.getBoolean(context, NQSPFManager.EnumIMConfig.ShowFirstPage)
                || SpfSettings.isFirstRun(context);
    }

    public static void unregisterStorageReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored, so this can be called even when registration never happened.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(CrashApplication.getInstance()).unregisterReceiver(
                    receiver);
        }
    }

    /**
     * Reads the channel id from the package file, falling back to res/raw/channel.dat.
     */
    public static String getChannelId(Context context) {

        // Fallback value, kept when neither the file tail nor the raw resource gives an id whose
        // checksum matches.
        String channelid = "1979";
        //1. read the channel id from the last 10 bytes of the package file
        File packageFile = new File(context.getPackageResourcePath());
        if (packageFile.exists()) {
            InputStream is = null;
            try {
                FileInputStream fis = new FileInputStream(packageFile);
                // For a file stream, available() gives the bytes left, which here is the file
                // length, so skipping length minus 10 lands on the last 10 bytes.
                int packageSize = fis.available();
                byte[] channeldata = new byte[10];
                fis.skip(packageSize - 10);
                fis.read(channeldata);
                fis.close();
                boolean found = false;
                // The tail is used only when its first four bytes equal the fixed marker and the
                // checksum matches. For the id, bytes 0x01 0x02 0x00 0x00 give 0x0201 = 513; the
                // masks and the >>>8 keep the sign extension of bytes 5 and 6 out of the higher
                // bits.
                if (channeldata[0] == (byte) 0xb5 && channeldata[1] == (byte) 0x9e
                        && channeldata[2] == 0x07 && channeldata[3] == (byte) 0xb0) {
                    // The first 4 bytes are the magic number, the next 4 the
                    // little-endian channel id and the last 2 its checksum
                    int dwChnlid = (channeldata[4] & 0xff)
                            | ((channeldata[5] << 8) & 0xff00)
                            | ((channeldata[6] << 24) >>> 8)
                            | (channeldata[7] << 24);
                    byte[] cnData = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        cnData[i] = channeldata[4 + i];
                    }
                    // The CRC is taken over the four id bytes and compared with bytes 8 and 9,
                    // read low byte first. The short cast drops the sign bits from byte 9: for
                    // example, bytes 0x34 and 0x92 give crcData 0xFFFF9234, which becomes short
                    // 0x9234.
                    short crcResult = Crc16.crc16(cnData);
                    int crcData = (channeldata[8] & 0xff) | (channeldata[9] << 8);
                    if ((short) crcData == crcResult) {
                        channelid = "" + dwChnlid;
                        found = true;
                    }
                }
                //2.从Apk资源文件里读取渠道号
                if (!found) {
                    // Up to 10 bytes of res/raw/channel.dat are read from the package zip and
                    // checked with the same marker and checksum layout; a bad marker or checksum
                    // keeps the default.
                    ZipFile myZipFile = new ZipFile(
                            context.getPackageResourcePath());
                    ZipEntry zipEntry = myZipFile
                            .getEntry("res/raw/channel.dat");
                    if (zipEntry != null) {
                        is = myZipFile.getInputStream(zipEntry);
                        // len > 0 is the only length check. A shorter file overwrites only the
                        // first len bytes, so the rest of channeldata still holds bytes from the
                        // tail read.
                        int len = is.read(channeldata);
                        if (len > 0) {
                            if (channeldata[0] == (byte) 0xb5
                                    && channeldata[1] == (byte) 0x9e
                                    && channeldata[2] == 0x07
                                    && channeldata[3] == (byte) 0xb0) {
                                int dwChnlid = (channeldata[4] & 0xff)
                                        | ((channeldata[5] << 8) & 0xff00)
                                        | ((channeldata[6] << 24) >>> 8)
                                        | (channeldata[7] << 24);
                                byte[] cnData = new byte[4];
                                for (int i = 0; i < 4; i++) {
                                    cnData[i] = channeldata[4 + i];
                                }
                                short crcResult = Crc16.crc16(cnData);
                                int crcData = (channeldata[9] << 8)
                                        | (channeldata[8] & 0xff);
                                if ((short) crcData == crcResult) {
                                    channelid = dwChnlid + "";
                                }
                            }
                        }
                        is.close();
                        myZipFile.close();
                    } else {
                        myZipFile.close();
                    }
                }
            } catch (Exception e) {
                // Any I/O or zip failure leaves channelid at the default, because the fallback
                // path runs only when the tail did not match.
                e.printStackTrace();
            }
        }

        return channelid;
    }

    public static String getDefaultChannel(Context context) {
        // Returns the same fallback as getChannelId without reading anything.
        return "1979";
    }

    /**
     * @param context
     * @return package names of the installed home launchers, never null
     */
    public static ArrayList<String> getLauncherPackages(Context context) {
        // Every activity that answers the HOME intent counts, so a package that declares several
        // home activities appears more than once.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        ArrayList<String> packageNames = new ArrayList<String>();
        if (list != null) {
            for (ResolveInfo info : list) {
                if (info == null) {
                    continue;
                }
                packageNames.add(info.activityInfo.applicationInfo.packageName);
            }
        }
        return packageNames;
    }

    public static String getRootSdcardPath() {
        String sdcardPath = null;
        // First choice is the primary external storage path, taken when isStorageReady(false)
        // passes; that call may also open a permission screen.
        if (CommonMethod.isStorageReady(false)) {
            File getRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            LogUtils.logInfo("test", "getRootSdcard path=" + getRoot);
            sdcardPath = getRoot.getAbsolutePath();
        }
        // Next comes SdcardManager's default card. A null default card returns null from here, so
        // the fixed path below is not reached.
        if (sdcardPath == null) {
            SdcardInfo sdinfo;
            SdcardManager sdm = SdcardManager.getInstance();
            if (null != sdm) {
                sdinfo = sdm.getDefaultSdcard();
                if (sdinfo == null) {
                    return sdcardPath;
                }
                sdcardPath = sdinfo.getPath();
                LogUtils.logInfo("test", "getRootSdcard path2=" + sdcardPath);
            }
        }
        // Last fallback, reached when storage is not ready and SdcardManager gives no instance.
        if (sdcardPath == null) {
            sdcardPath = "/mnt/sdcard";
        }
        return sdcardPath;
    }

    public static int getEnabledCount(Context context) {
        int count = 0;
        // The same enabled database count that hasScanItems uses, and 0 while the items are
        // disabled.
        if (ConfigPrefs.isEnabled(context)) {
            count += getDbItemCount(context);
        }
        return count;
    }

    public static ArrayList<String> getWallpaperPackages(Context context) {
        ArrayList<String> packages = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        // Each wallpaper service on the device is parsed into a WallpaperInfo; services whose
        // metadata fails to parse are skipped.
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
        List<ResolveInfo> list = packageManager.queryIntentServices(intent,
                PackageManager.GET_META_DATA);
        int len = list.size();
        for (int ii = 0; ii < len; ii++) {
            ResolveInfo info = list.get(ii);
            WallpaperInfo winfo;
            try {
                winfo = new WallpaperInfo(context, info);
            } catch (XmlPullParserException e) {
                continue;
            } catch (IOException e) {
                continue;
            }
            packages.add(winfo.getPackageName());
        }
        return packages;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // The height is returned only when the framework dimension exists and hasNavigationBar is
        // true; otherwise 0.
        if (id > 0 && hasNavigationBar(context)) {
            result = resources.getDimensionPixelSize(id);
        }
        return result;
    }

    /**
     * Maps the running Android version to a version code string.
     */
    public static String getAndroidVersionCode() {
        // Thresholds on the SDK level: below 5 gives "350", 5 to 10 gives "351", 11 to 13 gives
        // "352", and 14 and up keeps "353".
        String code = "353";
        int ver = AndroidVersion.getSdkInt();
        if (ver < 5) {
            code = "350";
        } else if (ver < 11) {
            code = "351";
        } else if (ver < 14) {
            code = "352";
        }
        return code;
    }

    public static ArrayList<AppInfo> getFilteredItems(Context context) {
        // Launchers and wallpapers are looked up once here and reused for every item, rather than
        // once per package.
        ArrayList<AppInfo> appInfos = createItemList(context);
        ArrayList<String> launchers = getLauncherPackages(context);
        ArrayList<String> wallpapers = getWallpaperPackages(context);

        ArrayList<AppInfo> filteredItems = new ArrayList<AppInfo>();

        for (AppInfo item : appInfos) {
            // An app is kept only if none of these hold: it is in the white list, its name ends
            // with .fm, it is this app's own package, or isUntrustedPackage is true (exempt and
            // not white-listed). For example, a launcher that is not white-listed is dropped by
            // the last test.
            if (WhiteListStore.isInWhiteList(context, item.packageName)
                    || item.packageName.endsWith(".fm")
                    || item.packageName.equals(
                    AppPackageUtils.getPackageName(context))
                    || isUntrustedPackage(context,
                    item.packageName, launchers, wallpapers)) {
                continue;
            }
            filteredItems.add(item);
        }
        return filteredItems;
    }

    /**
     * The user apps running now, as the task manager lists them (a fresh scan, ignored apps
     * included).
     */
    public static List<ProcessInfo> getRunningApps(Context context) {
        return TaskManagerService.getFilteredProcesses(context, new ProcessFilter(), true, false);
    }

    /**
     * The running user apps that one-tap boost kills: not ignored, and not a launcher, input
     * method, wallpaper or white-listed app.
     */
    public static List<ProcessInfo> getOneKeyKillApps(Context context) {
        List<ProcessInfo> apps = new ArrayList<ProcessInfo>();
        for (ProcessInfo process : TaskManagerService.getFilteredProcesses(context,
                new ProcessFilter(), true, true)) {
            // Of the filtered processes, only those flagged unsafe are returned.
            if (process.unsafe) {
                apps.add(process);
            }
        }
        return apps;
    }

    /**
     * Without root only background processes can be ended: drops from the kill list the apps the
     * system shows to the user now (foreground, visible or perceptible). An unknown importance (0)
     * stays in the list.
     */
    public static void filterKillList(Context context, List<ProcessInfo> list) {
        // Removing through the iterator avoids ConcurrentModificationException while entries are
        // deleted in the loop. For example, IMPORTANCE_FOREGROUND (100) is dropped, while
        // IMPORTANCE_SERVICE (300) and 0 stay.
        for (java.util.Iterator<ProcessInfo> it = list.iterator(); it.hasNext();) {
            int importance = it.next().importance;
            if (importance > 0 && importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                it.remove();
            }
        }
    }

    /** Facebook's native ads fill only where the Facebook app is installed. */
    public static boolean shouldRequestFacebookAd(Context context) {
        try {
            // A missing package makes getApplicationInfo throw NameNotFoundException, which
            // becomes false.
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isFacebookAdPreferred(Context context) {
        return shouldRequestFacebookAd(context);
    }

    /** The family card is an ad of the maker's own apps: hidden wherever ads are off. */
    public static boolean isNqFamilyHidden(Context context) {
        // Reads the ad switch from AccountPrefs and inverts it.
        return !com.jallaren.antivirus.common.AccountPrefs.isAdEnabled(context);
    }

    /** Ends the app's background processes; with showResult a toast says one app was ended. */
    public static void killApp(Context context, ProcessInfo process, boolean showResult) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Same choice as in exitApp: killBackgroundProcesses where AndroidVersion allows it,
        // otherwise restartPackage.
        if (AndroidVersion.supportsKillBackgroundProcesses()) {
            am.killBackgroundProcesses(process.packageName);
        } else {
            am.restartPackage(process.packageName);
        }
        if (showResult) {
            // The count in the message is always 1, and the second figure is getMemory() / 1024 in
            // integer division, so 20480 shows as 20.
            android.widget.Toast.makeText(context,
                    context.getString(R.string.one_kill_result, 1, process.getMemory() / 1024),
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public static ArrayList<AppInfo> createItemList(Context context) {
        ArrayList<AppInfo> items = new ArrayList<AppInfo>();
        // Each running app is wrapped as an AppInfo whose size is the process memory, so that
        // later steps work on AppInfo rather than ProcessInfo.
        for (ProcessInfo process : getRunningApps(context)) {
            AppInfo item = new AppInfo(process.packageName);
            item.size = process.getMemory();
            items.add(item);
        }
        return items;
    }


    public static int getItemCount(Context context) {
        List<AppInfo> ignoredPkgs = WhiteListManager.getIgnoredPackages(context);
        // Counts only the ignored packages from WhiteListManager; a null or empty list gives 0.
        if (ignoredPkgs != null && ignoredPkgs.size() > 0) {
            return ignoredPkgs.size();
        }
        return 0;
    }

    public static String getString2(int id) {
        // The string is read through the application's resources, so no Context argument is needed
        // and the app's current configuration applies.
        return CrashApplication.getInstance().getResources().getString(id);
    }

    public static int getTotalCount(Context context) {
        int count = 0;
        // The sum of the enabled database items (0 while disabled) and the ignored packages. For
        // example, 3 enabled items and 2 ignored packages give 5.
        if (ConfigPrefs.isEnabled(context)) {
            count += getDbItemCount(context);
        }
        count += getItemCount(context);
        return count;
    }

    /**
     * Counts pending items, while getDatabaseItemCount counts all items. A new DordeRaManager is
     * created on each call.
     */
    public static int getDbItemCount(Context context) {
        DordeRaManager manager = new DordeRaManager(context);
        return manager.getEnabledCount();
    }

    public static void startActivitySafely(final Context context, final Intent intent) {
        // Logs a fixed marker line through Logger before every start.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. Other failures, such as no matching activity, reach the
        // caller, and several callers in this class wrap the call in try/catch for that reason.
        if(intent == null){
            return;
        }
        context.startActivity(intent);
    }

    /** Posts a message with the given code and value (in arg1). */
    public static void sendMessageWithArg(Handler handler, int what, int arg) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg;
        handler.sendMessage(msg);
    }

    /** The package's launcher intent, or null when it has none or is not installed. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * A PendingIntent that starts the service. From Android 12 one of the mutability flags is
     * required; immutable is used when the caller gave neither.
     */
    public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // For example, FLAG_UPDATE_CURRENT alone on Android 12 becomes FLAG_UPDATE_CURRENT |
        // FLAG_IMMUTABLE, while an explicit FLAG_MUTABLE from the caller is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && (flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) == 0) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /** The device language code sent to the servers, e.g. "en". */
    public static String getPlatformLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The device time zone's id, e.g. "Asia/Shanghai". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** This device's first IPv4 address that is not loopback, or "" when it has none. */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system returns them, and the
            // first non-loopback IPv4 address wins; IPv6 addresses are skipped. Errors, such as a
            // null interface list, are printed and give "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The number of contacts, or 0 when they can't be read. */
    public static int getContactsCount(Context context) {
        Cursor cursor = null;
        try {
            // Only the _ID column is fetched, because only the row count is used; without
            // READ_CONTACTS the query throws and 0 is returned.
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID}, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The app's background work stays off until the user has accepted the first page (the
     * licence and privacy terms).
     */
    public static boolean isDisabled(Context context) {
        return ConfigPrefs.getBoolean(context, NQSPFManager.EnumIMConfig.ShowFirstPage);
    }

    /**
     * The package receivers leave their broadcasts alone while the first page waits for the user
     * or the user has left the app (soft exit), as the network receivers do.
     */
    public static boolean isPaused(Context context) {
        return isDisabled(context) || SpfSettings.isSoftExitState(context);
    }

    public static boolean hasContactPermission() {
        // Only READ_CONTACTS is checked, not write access.
        return PermissionUtil.hasPermissions(CrashApplication.getInstance(),
                Manifest.permission.READ_CONTACTS);
    }

    /**
     * A service can't ask for a permission itself: this opens the app's page in Settings, where
     * the user can allow contacts access.
     */
    public static void requestContactPermission() {
        try {
            // A failure to start the settings page is printed and ignored.
            startActivitySafely(CrashApplication.getInstance(),
                    createAppDetailsIntent(CrashApplication.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address of the user's page on the pay center, to be filled with the uid, the language
     * and the request's signature in that order.
     */
    public static String getUrlFormat(Context context) {
        // The context argument does not change the result; the three %s slots are left for
        // String.format.
        return Value.PAYCENTER_SERVER_URL + "?uid=%s&language=%s&sign=%s";
    }

    /** The query that tells a web page who asks: "?uid=..&version=..&language=..". */
    public static String getClientParams(Context context) {
        // Each value goes through Uri.encode, so a uid that contains spaces or & cannot break the
        // query.
        return "?uid=" + Uri.encode(MemberPrefs.getUid(context)) + "&version=" + Uri.encode(AppConstants.VERSION_NAME)
                + "&language=" + Uri.encode(getPlatformLanguage());
    }

    /**
     * The virus pages of the vendor's site for the user's region (the Chinese site in China),
     * without a chosen virus.
     */
    public static String getVirusDetailUrl(Context context) {
        // Everything from the first ? on is cut, and a format without ? is returned unchanged; for
        // example, "a/b?x=1" gives "a/b".
        String format = isChinaRegion(context) ? Value.View_Virus_Detail_Cn : Value.View_Virus_Detail_En;
        int query = format.indexOf('?');
        return query < 0 ? format : format.substring(0, query);
    }

    /** True when the SIM's country, or else the locale's, is China. */
    public static boolean isChinaRegion(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country comes first, with the default locale's country used when there is no
        // telephony service or no SIM country; only "cn", in any case, counts.
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }

    /** Whether this app was installed from the Play Store. */
    public static boolean isGpVersion(Context context) {
        // The installer package recorded by the system must equal the Play Store's package; an
        // install with no recorded installer gives null, and so false.
        return "com.android.vending".equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /** The virus database version last saved by saveVirusDbVersion. */
    public static String getAvDbVersion(Context context) {
        return NQSPFManager.getInstance(context).imConfigPrefs.getString(NQSPFManager.EnumIMConfig.virusDBVer);
    }

    /** Sends the user to the home screen, leaving this app in the background. */
    public static void exitToHome(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(activity, home);
    }

    /** Long jobs (a contacts backup or restore) now running; the CPU stays awake while any runs. */
    private static int runningTasks;

    /**
     * Created once by init and not reference counted, so one release frees it however many times
     * it was acquired; runningTasks does the counting instead.
     */
    private static android.os.PowerManager.WakeLock taskWakeLock;

    /** Makes the wake lock that long jobs hold, from the application context. */
    public static synchronized void init() {
        // Made lazily under the class lock, so concurrent first callers get one shared lock.
        if (taskWakeLock == null) {
            android.os.PowerManager pm = (android.os.PowerManager) com.jallaren.antivirus.CrashApplication
                    .getInstance().getSystemService(Context.POWER_SERVICE);
            taskWakeLock = pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "antivirus:task");
            taskWakeLock.setReferenceCounted(false);
        }
    }

    /** A long job starts: the first one takes the wake lock. */
    public static synchronized void onTaskStart(Context context) {
        // init runs on every start so that callers need not call it first; only the step from 0 to
        // 1 acquires the lock.
        init();
        runningTasks++;
        if (runningTasks == 1) {
            taskWakeLock.acquire();
        }
    }

    /** A long job ends: the wake lock goes with the last one; an end without a start does nothing. */
    public static synchronized void onTaskEnd(Context context) {
        // Keeps the count from going negative when ends outnumber starts.
        if (runningTasks == 0) {
            return;
        }
        runningTasks--;
        // Release happens on the step from 1 to 0, so the lock is held for as long as at least one
        // job is running.
        if (runningTasks == 0 && taskWakeLock != null) {
            taskWakeLock.release();
        }
    }
}
