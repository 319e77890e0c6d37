package i5;

import android.content.pm.PackageManager;

import com.jallaren.antivirus.CrashApplication;

/**
 * What this device offers the app.
 */
public abstract class DeviceFeatures {
    /**
     * Whether the device has a status bar to hold the app's ongoing notification: phones and
     * tablets do; TVs (leanback), watches and car screens don't.
     */
    public static boolean isStatusBarSupported() {
        PackageManager pm = CrashApplication.getInstance().getPackageManager();
        return !pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                && !pm.hasSystemFeature(PackageManager.FEATURE_WATCH)
                && !pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
    }
}
