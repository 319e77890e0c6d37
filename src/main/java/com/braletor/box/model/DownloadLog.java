package com.braletor.box.model;

import android.content.ContentValues;
import android.content.Context;

import com.braletor.box.library.download.DownloadContract;

/**
 * A download as the download log and the download manager show it: its row id, where it comes
 * from and is stored, its title and size, and when it finished.
 */
public class DownloadLog {
    private String id;
    private String uri;
    private String storePath;
    private String title;
    private String totalBytes;
    private String totalSize;
    private String finishedTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(String totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    /** Lets the download service (re)start this download. */
    public void begin(Context context) {
        ContentValues values = new ContentValues();
        values.put("control_status", 0);
        values.put("current_status", 192);
        context.getContentResolver().update(DownloadContract.CONTENT_URI, values, "uri=?",
                new String[] {uri});
    }
}
