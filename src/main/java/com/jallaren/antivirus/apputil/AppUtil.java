package com.jallaren.antivirus.apputil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * App and storage facts for the package lists.
 */
public abstract class AppUtil {

    public static boolean isSystemApp(ApplicationInfo app) {
        return (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** An app the package lists show: installed for this user and enabled. */
    public static boolean isListable(ApplicationInfo app) {
        return (app.flags & ApplicationInfo.FLAG_INSTALLED) != 0 && app.enabled;
    }

    /** Free space of the internal data partition, as size text. */
    public static String getInternalFreeSpace(Context context) {
        return freeSpace(context, Environment.getDataDirectory().getPath());
    }

    /** Free space of the external storage, as size text; "0 B" when it is not mounted. */
    public static String getExternalFreeSpace(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Formatter.formatFileSize(context, 0);
        }
        return freeSpace(context, Environment.getExternalStorageDirectory().getPath());
    }

    private static String freeSpace(Context context, String path) {
        return Formatter.formatFileSize(context, new StatFs(path).getAvailableBytes());
    }
}
