package com.jallaren.antivirus.store.download;

import android.content.Context;
import android.content.Intent;

import com.braletor.box.download.DownloadService;

/**
 * The store's app downloads, which run in the market's download service.
 */
public class AppDownloader {
    /** Stops the download service as the home exits; nothing happens when it is not running. */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }
}
