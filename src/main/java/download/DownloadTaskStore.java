package download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which offered app (its soft id, also the id of its download record) each system download
 * (DownloadManager id) is fetching.
 */
public class DownloadTaskStore {
    private static final String FILE = "store_download_tasks";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void put(Context context, long downloadId, long softId) {
        prefs(context).edit().putLong(String.valueOf(downloadId), softId).apply();
    }

    public boolean contains(Context context, long downloadId) {
        return prefs(context).contains(String.valueOf(downloadId));
    }

    /** The soft id the download fetches, 0 when it is not a store download. */
    public long getSoftId(Context context, long downloadId) {
        return prefs(context).getLong(String.valueOf(downloadId), 0L);
    }

    /** The download record of the download's app: records are kept by soft id. */
    public long getRecordId(Context context, long downloadId) {
        return getSoftId(context, downloadId);
    }

    public void remove(Context context, long downloadId) {
        prefs(context).edit().remove(String.valueOf(downloadId)).apply();
    }
}
