package com.jallaren.antivirus.store.download;

import android.content.Context;
import android.content.Intent;

import com.braletor.box.download.DownloadService;
import com.braletor.box.model.DownloadConfig;
import com.braletor.box.model.DownloadInfo;
import com.braletor.box.ui.download_manager.TaskListener;

/**
 * The store's app downloads, which run in the market's download service.
 */
public class AppDownloader {
    /**
     * Queues the app's download in the market's download provider, which starts the download
     * service; the address is the task's id too, as it is unique there. An address already queued
     * is not queued again. The download's updates reach the listeners that the download manager's
     * TaskListenerRegistry holds; the listener argument is not used (its only caller passes none).
     */
    public static void startDownload(Context context, String url, String appName, String fileName,
            TaskListener listener) {
        DownloadInfo info = new DownloadInfo();
        info.itemId = url;
        info.uri = url;
        info.title = appName;
        info.filenameHint = fileName;
        info.storePath = DownloadConfig.downloadDir;
        DownloadService.insertTask(context, info);
    }

    /** Stops the download service as the home exits; nothing happens when it is not running. */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }
}
