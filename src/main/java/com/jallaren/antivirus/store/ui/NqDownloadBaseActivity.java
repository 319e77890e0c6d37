/*
 * Base activity for store screens that creates a DownloadManager in onCreate with itself as the
 * listener, and shuts it down in onDestroy. Subclasses fill appInfos, adapter and listView, and
 * override onTaskUpdated to react to download progress. needsRefresh tells whether the stored list
 * refresh time is old enough to fetch again.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.store.data.AppDataStore;
import com.jallaren.antivirus.store.data.DownloadTask;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.net.DownloadListener;
import com.jallaren.antivirus.store.net.DownloadManager;
import com.jallaren.antivirus.util.NQSPFManager;

import java.util.List;

public class NqDownloadBaseActivity extends BaseActivity implements DownloadListener{
    protected List<IntegralAppInfo> appInfos = null;
    protected AppListAdapter adapter;
    protected StoreCustomListView listView;
    protected DownloadManager downloader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloader = new DownloadManager(mContext, this);
    }
    
    /**
     * True when AppDataStore.elapsedSince, given the stored list_last_refresh_time, returns more
     * than 4; the unit is whatever elapsedSince measures in.
     */
    public static boolean needsRefresh(Context context) {
        return AppDataStore.elapsedSince(NQSPFManager.getInstance(context).cainsSoftwarePrefs
                .getLong(NQSPFManager.EnumCainsSoftware.list_last_refresh_time)) > 4L;
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run without a downloader having been created.
        if (downloader != null) {
            downloader.shutdown();
        }
    }

}
