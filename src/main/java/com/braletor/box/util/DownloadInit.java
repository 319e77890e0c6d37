package com.braletor.box.util;

import android.os.Environment;

import com.braletor.box.model.DownloadConfig;

import java.io.File;

/**
 * Prepares the download folder and tells whether external storage can take downloads.
 */
public class DownloadInit {

    /** Creates the download folder when storage is mounted. */
    public static void init() {
        if (isSdCardAvailable()) {
            File dir = new File(DownloadConfig.downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
