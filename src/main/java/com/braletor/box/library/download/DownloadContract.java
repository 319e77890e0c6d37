package com.braletor.box.library.download;

import android.net.Uri;

/**
 * Address of the download provider's table and the meaning of its status values.
 */
public class DownloadContract {
    public static final String AUTHORITY = "com.download.library.plDownload";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/download");

    /** A status is final once the download succeeded (2xx) or failed (4xx, 5xx). */
    public static boolean isStatusCompleted(int status) {
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }
}
