package com.jallaren.antivirus.util;

import android.content.Context;

import com.jallaren.antivirus.common.CommonMethod;

import java.io.File;

/**
 * Which running processes must be left alone, and the sizes the task list adds up.
 */
public abstract class ProcessSafetyUtil {

    /**
     * Home launchers, input methods and live wallpapers keep the phone usable, so killing them is
     * never offered.
     */
    public static boolean isSafe(Context context, ProcessInfo process) {
        if (process == null || process.packageName == null) {
            return false;
        }
        return CommonMethod.isExemptPackage(context, process.packageName,
                CommonMethod.getLauncherPackages(context), CommonMethod.getWallpaperPackages(context));
    }

    /**
     * Length of the file at path in the unit mode picks: 1 bytes, 2 KB, 3 MB. A missing path or
     * file gives 0.
     */
    public static long getApkSize(String path, int mode) {
        if (path == null) {
            return 0;
        }
        long size = new File(path).length();
        for (int i = 1; i < mode; i++) {
            size /= 1024;
        }
        return size;
    }
}
