package app.count;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.SystemUtils;

import java.util.List;

import app.applist.AppInfo;
import packages.PackageListUtil;
import task.LoadTaskRunner;

/**
 * Collects the user-installed apps for the uninstall list and reports each one to the load task.
 * As the list screens read them, an entry's label holds the package name and its package name
 * holds the app's display name; its target-sdk slot holds the white-list type.
 */
public abstract class SoftwareCollector {

    /** System apps, this app and the packages of the excluded result rows are left out. */
    public static void collectSoftware(Context context, LoadTaskRunner task, List excluded) {
        PackageManager pm = context.getPackageManager();
        String self = context.getPackageName();
        for (PackageInfo info : PackageListUtil.getInstalledPackages(context)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || SystemUtils.isSystemApp(app) || self.equals(info.packageName)
                    || (excluded != null && CommonMethod.containsPackageName(info.packageName, excluded))) {
                continue;
            }
            AppInfo item = new AppInfo(info.packageName, app.loadLabel(pm).toString());
            item.setIcon(app.loadIcon(pm));
            item.setPackageInfo(info);
            item.setTargetSdk(AppInfoUtil.getAppType(context, info.packageName));
            task.reportProgress(item);
        }
    }
}
