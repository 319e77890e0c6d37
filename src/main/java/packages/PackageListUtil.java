package packages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.util.SystemUtils;

import java.util.ArrayList;

/**
 * Installed-package checks, and the Play Store checks that decide whether rating prompts and
 * store promotions are offered.
 */
public abstract class PackageListUtil {
    static final String PLAY_STORE = "com.android.vending";

    public static boolean isInstalled(Context context, String packageName) {
        return packageName != null && SystemUtils.isPackageInstalled(context, packageName);
    }

    /** The package's info, or null when it is not installed. */
    public static PackageInfo findPackage(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Every installed package, with its application info. */
    public static ArrayList<PackageInfo> getInstalledPackages(Context context) {
        return new ArrayList<PackageInfo>(context.getPackageManager().getInstalledPackages(0));
    }

    /**
     * Whether the installed copy can take part (the data transfer, the direct launch): no minimum
     * version is known, so an installed copy that is enabled counts.
     */
    public static boolean isVersionValid(Context context, String packageName) {
        return SystemUtils.isPackageEnabled(context, packageName);
    }

    public static boolean isSupported(Context context, String packageName) {
        return isVersionValid(context, packageName);
    }

    /** Rating and store promotions need the Play Store app. */
    public static boolean canRate(Context context) {
        return isInstalled(context, PLAY_STORE);
    }

    public static boolean isRateEnabled(Context context) {
        return canRate(context);
    }

    public static boolean hasPackageListEntry(Context context) {
        return canRate(context);
    }

    /** Opens the package's store page (see SystemUtils.openMarket). */
    public static void openMarket(Context context, String packageName) {
        SystemUtils.openMarket(context, packageName, "");
    }
}
