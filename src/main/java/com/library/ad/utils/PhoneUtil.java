/*
 * Reads the host app's version code from the package manager, through the library's application
 * context.
 */
package com.library.ad.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.library.ad.AdUtil2;

public class PhoneUtil {

    /**
     * The app's own version code, or 0 when it cannot be read.
     */
    public static long getAppVerCode() {
        Context context = AdUtil2.getApplicationContext();
        if (context == null) {
            // Both a missing context and an unknown package give 0, so callers cannot tell them
            // from each other.
            return 0L;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
