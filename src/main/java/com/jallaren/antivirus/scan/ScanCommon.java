package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jallaren.antivirus.scan.resultdb.ScanResultDao;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;

import app.core.MemberPrefs;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the scan screens share: the virus classes, the state of the virus database, deleting and
 * uninstalling threats, and opening the list of untreated ones.
 */
public class ScanCommon {

    /**
     * The class a virus name names in its second part ("x.payment.y"), with the texts the result
     * screens show for it.
     */
    public enum EnumVirusEngine {
        adware(R.string.scan_virus_classify_adware, R.string.virus_desc_adware_text),
        expense(R.string.scan_virus_classify_expense, R.string.virus_desc_malicious_deduction_text),
        fraud(R.string.scan_virus_classify_fraud, R.string.virus_desc_trick_fraud_apps_text),
        other(R.string.scan_virus_classify_other, R.string.virus_desc_universal_virus_text),
        payment(R.string.scan_virus_classify_payment, R.string.virus_desc_payment_text),
        pirated(R.string.scan_virus_classify_pirated, R.string.virus_desc_pirated_apps_text),
        privacy(R.string.scan_virus_classify_privacy, R.string.virus_desc_privacy_theft_text),
        questionable(R.string.scan_virus_classify_questionable, R.string.virus_desc_questionable_apps_text),
        remote(R.string.scan_virus_classify_remote, R.string.virus_desc_remove_control_text),
        rogue(R.string.scan_virus_classify_rogue, R.string.virus_desc_hooliganism_text),
        spread(R.string.scan_virus_classify_spread, R.string.virus_desc_spiteful_spread_text),
        system(R.string.scan_virus_classify_system, R.string.virus_desc_system_damage_text),
        warning(R.string.scan_virus_classify_questionable, R.string.virus_desc_questionable_apps_text);

        public final int categoryRes;
        public final int descriptionRes;

        EnumVirusEngine(int categoryRes, int descriptionRes) {
            this.categoryRes = categoryRes;
            this.descriptionRes = descriptionRes;
        }

        /**
         * The class named by the second dot-separated part, matched exactly; "other" when there is
         * none or it names no class.
         */
        public static EnumVirusEngine fromVirusName(String virusName) {
            if (virusName != null) {
                String[] parts = virusName.split("\\.");
                if (parts.length > 1) {
                    for (EnumVirusEngine e : values()) {
                        if (e.name().equals(parts[1])) {
                            return e;
                        }
                    }
                }
            }
            return other;
        }
    }

    /**
     * Fills the item's class, category and description from its virus name, and for a result row
     * its result type: 1 for a risk, 0 for a virus.
     */
    public static void describe(Context context, VirusItem item) {
        item.classify = EnumVirusEngine.fromVirusName(item.virusName);
        item.category = context.getString(item.classify.categoryRes);
        item.desc = context.getString(item.classify.descriptionRes);
        item.description = item.desc;
        if (item instanceof ResultItem) {
            ((ResultItem) item).resultType = VirusItem.isRisks(item.classify) ? 1 : 0;
        }
    }

    private static final String EXTERNAL = Environment.getExternalStorageDirectory().getPath();

    /** Folders the real-time monitor watches for new files. */
    public static String downloadDir = EXTERNAL + "/Download";
    public static String sdcardDownloadDir = "/sdcard/download";
    public static String bluetoothDir = EXTERNAL + "/bluetooth";
    public static String sdcardBluetoothDir = "/sdcard/downloads/bluetooth";
    public static String emmcBluetoothDir = "/mnt/emmc/bluetooth";
    public static String extBluetoothDir = "/mnt/extSdCard/bluetooth";
    public static String extDownloadDir = "/mnt/extSdCard/Download";

    /** A database older than this many days is expired. */
    static final int VIRUS_DB_VALID_DAYS = 30;

    private static final String PREFS = "scan_common";
    private static final String UPDATE_DATE_FORMAT = "yyyy-MM-dd";

    /** The application context of the last call that gave one, for the calls that take none. */
    private static Context appContext;

    private static void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    // ---- the virus database ----

    /** A check found a newer database than the installed one. */
    public static boolean isAvDbNeedUpdate(Context context) {
        remember(context);
        return NQSPFManager.getInstance(context).jallarenPrefs.getBoolean(
                NQSPFManager.EnumJallaRen.virusneedupdate, false);
    }

    /**
     * The installed database was made more than VIRUS_DB_VALID_DAYS days ago, going by the date its
     * version starts with ("20191028.bo" is 28 Oct 2019). A version without a date is expired.
     */
    public static boolean isVirusDbExpired(Context context) {
        remember(context);
        String version = getInstalledVersion(context);
        if (version == null || version.length() < 8) {
            return true;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            Date made = format.parse(version.substring(0, 8));
            long age = System.currentTimeMillis() - made.getTime();
            return age > VIRUS_DB_VALID_DAYS * 24L * 60 * 60 * 1000;
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * Expiry as this user sees it: a member's database is kept current by the automatic update,
     * so only a non-member's can be expired.
     */
    public static boolean isVirusDBExpiredCheckUserType(Context context) {
        return !MemberPrefs.isMember(context) && isVirusDbExpired(context);
    }

    /**
     * The installed database is at least the latest version recorded; false before any version
     * was recorded.
     */
    public static boolean isVirusDbUpdated(Context context) {
        remember(context);
        String installed = getInstalledVersion(context);
        String latest = NQSPFManager.getInstance(context).jallarenPrefs.getString(
                NQSPFManager.EnumJallaRen.latestvirusversion);
        return installed != null && latest != null && installed.compareTo(latest) >= 0;
    }

    /** The last check found a newer database (as isAvDbNeedUpdate, for the last context seen). */
    public static boolean isUpdateRequired() {
        return appContext != null && isAvDbNeedUpdate(appContext);
    }

    /**
     * The user allowed database updates on Wi-Fi only, and the active network is not Wi-Fi.
     */
    public static boolean isUpdateRestricted() {
        Context context = appContext;
        if (context == null) {
            return false;
        }
        boolean wifiOnly = NQSPFManager.getInstance(context).settingTagPrefs.getBoolean(
                NQSPFManager.EnumSettingTag.auto_update_virusdb_only_wifi, false);
        if (!wifiOnly) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Called once a new database is in place: records today as the update date and clears the
     * need-update flag.
     */
    public static void onVirusDbUpdated(Context context) {
        remember(context);
        NQSPFManager prefs = NQSPFManager.getInstance(context);
        prefs.imConfigPrefs.putString(NQSPFManager.EnumIMConfig.virusDBUpdateTime,
                new SimpleDateFormat(UPDATE_DATE_FORMAT, Locale.US).format(new Date()));
        prefs.jallarenPrefs.putBoolean(NQSPFManager.EnumJallaRen.virusneedupdate, false);
    }

    /** The database the last update replaced is still kept, so it can be restored. */
    public static boolean canRecoverAvdb(Context context) {
        remember(context);
        return VirusDatabase.getBackupFile(context).isFile();
    }

    private static String getInstalledVersion(Context context) {
        return NQSPFManager.getInstance(context).imConfigPrefs.getString(
                NQSPFManager.EnumIMConfig.virusDBVer);
    }

    // ---- settings ----

    public static boolean isCloudScanEnabled(Context context) {
        return SpfSettings.getBooleanOr(context, NQSPFManager.EnumJallaRen.cloudscanstate, false);
    }

    /** Whether the real-time monitor is on (it is until switched off). */
    public static boolean isScanEnabled(Context context) {
        return ConfigPrefs.getBoolean(context, NQSPFManager.EnumIMConfig.IsRunMonitor, true);
    }

    /** Records that the scan settings have been opened. */
    public static void setSettingFlag(Context context, boolean flag) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("setting_flag", flag).apply();
    }

    // ---- acting on threats ----

    /**
     * Deletes the file; true when it is gone afterwards (or was never there).
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        return !file.exists();
    }

    /** As deleteFile(path), and a deleted file leaves the stored scan results. */
    public static boolean deleteFile(String path, Context context) {
        boolean deleted = deleteFile(path);
        if (deleted) {
            ScanResultDao.removePath(context, path);
        }
        return deleted;
    }

    /**
     * Asks the system to uninstall the package. With an activity and a request code of 0 or more
     * the result comes back to that activity.
     */
    public static void uninstallApp(int requestCode, String packageName, Context context,
            Activity activity) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        if (activity != null && requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void uninstallPackage(String packageName, Context context, Activity activity) {
        uninstallApp(-1, packageName, context, activity);
    }

    /** The size of the package's APK, 0 when it is not installed. */
    public static long getPackageSize(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.sourceDir == null ? 0 : new File(info.sourceDir).length();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // ---- the untreated threats ----

    /** Opens the result screen on the threats found earlier and not yet dealt with. */
    public static void showUntreatedEvents(Context context, Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.jallaren.antivirus.scan.ui.ScanResultActivity");
        intent.putExtra("from", 3);
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openUntreatedEvents(Context context, Activity activity) {
        showUntreatedEvents(context, activity);
    }

    public static void showUntreatedThreats(Context context, Activity activity) {
        showUntreatedEvents(context, activity);
    }

    public static void openThreatList(Context context, Activity activity) {
        showUntreatedEvents(context, activity);
    }

    public static void onThreadClick(Context context, Activity activity) {
        showUntreatedEvents(context, activity);
    }

    public static void startScan(Context context, Activity activity) {
        showUntreatedEvents(context, activity);
    }

    /**
     * Shows the real-time threat dialog for a hit.
     */
    static void showThreatTip(Context context, VirusItem item) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.jallaren.antivirus.scan.ui.MonitorVirusTip");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("fileName", item.fileName);
        intent.putExtra("fullPath", item.fullPath);
        intent.putExtra("virusName", item.virusName);
        intent.putExtra("classify", item.classify.toString());
        intent.putExtra("type", item.type);
        intent.putExtra("category", item.category);
        intent.putExtra("programName", item.programName);
        intent.putExtra("packageName", item.packageName);
        intent.putExtra("desc", item.desc);
        intent.putExtra("virusCount", 1);
        context.startActivity(intent);
    }
}
