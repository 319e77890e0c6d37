package com.jallaren.antivirus.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The storage that the APK scan walks: the mounted external storage, and which of its entries
 * are worth a look.
 */
public class StorageUtil {

    /** The root of each mounted storage volume; empty when none is mounted. */
    public static ArrayList<String> getStoragePaths() {
        ArrayList<String> paths = new ArrayList<String>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths;
    }

    /** Hidden files and folders (a leading dot) are left out of the scan. */
    public static boolean shouldScan(File file) {
        return !file.getName().startsWith(".");
    }
}
