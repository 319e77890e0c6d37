/*
 * Rebuilds the store's record of installed apps inside one transaction. All installed flags are
 * reset first, then each app that has a launcher entry and is not whitelisted by WhiteListManager
 * is marked installed with the value 1.
 */
package app.protection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.galnevia.GalneVia;
import com.jallaren.antivirus.scan.WhiteListManager;

import com.jallaren.antivirus.util.LogUtils;

import java.io.File;
import java.util.List;

public abstract class InstalledAppsUpdater {

    /**
     * Synchronized on the class, so two rebuilds cannot interleave their reset and marking steps.
     */
    public synchronized static void updateInstalledApps(Context context) {
        LogUtils.logVerbose("ProtectionDataManager", "begin updateInstalledApps");
        GalneVia store = GalneVia.getInstance(context);
        store.beginTransaction();
        try {
        	GalneVia.getInstance(context).resetInstalled();
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
            for (ApplicationInfo appInfo : installedApps) {
                if (pm.getLaunchIntentForPackage(appInfo.packageName) == null) {
                    continue;
                }
                File file = new File(appInfo.publicSourceDir);
                // The whitelist lookup is keyed by package name and APK size; File.length returns
                // 0 for a missing file.
                long fileSize = file.length();
                boolean whitelisted = WhiteListManager.isWhitelisted(context, appInfo.packageName, fileSize);
                if (whitelisted) {
                    continue;
                }
                GalneVia.getInstance(context).updateInstalled(appInfo.packageName, 1);
            }
            // Reached only if no exception was thrown. Otherwise endTransaction in the finally
            // block ends the transaction without it being marked successful.
            GalneVia.getInstance(context).markTransactionSuccessful();
        } finally {
            GalneVia.getInstance(context).endTransaction();
        }
        LogUtils.logVerbose("ProtectionDataManager", "end updateInstalledApps");
    }
}
