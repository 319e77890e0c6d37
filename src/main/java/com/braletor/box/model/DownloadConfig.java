package com.braletor.box.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.library.download.PlDownlodProvider;
import com.braletor.box.util.PrefKeys;

/**
 * One app of the market as the download screens handle it: its item id, package and download
 * address, the list state shown for it (0 none, 1 downloading, 2 downloaded, 3 installed) and
 * its row in the download provider, if any. The static part holds the folder downloads go to.
 */
public class DownloadConfig {
    /** Folder new downloads are stored in; the service reads a chosen folder from its prefs. */
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/Downloads";

    private String itemId;
    private String packageName;
    private String url;
    private int status;
    private DownloadInfo downloadInfo;

    public String getItemId() {
        return itemId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /**
     * The download address; a relative one is resolved against {@code server} when given.
     */
    public String getUrl(String server, Context context) {
        if (url == null) {
            return "";
        }
        if (server != null && Uri.parse(url).getScheme() == null) {
            return Uri.withAppendedPath(Uri.parse(server), url).toString();
        }
        return url;
    }

    /** A value the plugin keeps in its prefs, "" when unset. */
    public String getValue(String key, Context context) {
        return context.getSharedPreferences(PrefKeys.PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Reads this item's row from the download provider, if it has one. */
    public void init(Context context) {
        if (itemId == null) {
            return;
        }
        Cursor c = context.getContentResolver().query(DownloadContract.CONTENT_URI,
                PlDownlodProvider.allColumns, "item_id=?", new String[] {itemId}, null);
        if (c == null) {
            return;
        }
        try {
            if (c.moveToFirst()) {
                DownloadInfo info = new DownloadInfo();
                info.itemId = itemId;
                info.title = c.getString(c.getColumnIndexOrThrow("title"));
                info.uri = c.getString(c.getColumnIndexOrThrow("uri"));
                info.storePath = c.getString(c.getColumnIndexOrThrow("store_path"));
                info.filenameHint = c.getString(c.getColumnIndexOrThrow("filename_hint"));
                info.currentBytes = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
                info.totalBytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
                info.status = c.getInt(c.getColumnIndexOrThrow("current_status"));
                info.controlStatus = c.getInt(c.getColumnIndexOrThrow("control_status"));
                downloadInfo = info;
            }
        } finally {
            c.close();
        }
    }
}
