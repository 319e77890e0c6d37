/*
 * Folds a raw status through DownloadStatus.normalize and picks one of five string resources,
 * looked up by name when called.
 */
package com.braletor.box.download;

import android.content.Context;
import android.text.format.Formatter;

import com.braletor.box.util.ResourceIds;

/**
 * The line a download screen shows for a download's status.
 */
public class StatusText {

    /**
     * Downloading and paused take the formatted byte count as their argument. For example, 195
     * becomes 193, which shows paused with the size; 300 stays 300, which shows waiting.
     */
    public static String format(int status, long downloadedBytes, Context context) {
        String size = Formatter.formatFileSize(context, downloadedBytes);
        switch (DownloadStatus.normalize(status)) {
            case 192:
                return context.getString(ResourceIds.getId(context, "string", "plix_status_downloading"), size);
            case 193:
                return context.getString(ResourceIds.getId(context, "string", "plix_status_paused"), size);
            case 200:
                return context.getString(ResourceIds.getId(context, "string", "plix_status_done"));
            case 491:
                return context.getString(ResourceIds.getId(context, "string", "plix_status_failed"));
            default:
                return context.getString(ResourceIds.getId(context, "string", "plix_status_waiting"));
        }
    }
}
