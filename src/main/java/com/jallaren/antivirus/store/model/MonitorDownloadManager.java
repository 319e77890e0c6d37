/*
 * Reacts to the system DownloadManager's completion broadcast for download ids recorded in
 * DownloadTaskStore. For a tracked id it reads the download's status and local URI and resolves
 * the URI to a file path. On success with a known soft id, it marks the record as Success with
 * that path in the database and in RecordCache, then asks the system to open the file as an
 * Android package. When that success branch is not reached, the record is dropped from
 * RecordCache. Every tracked id is then removed from the store and announced in a
 * "download_completed" broadcast. startMonitoring registers the receiver through the context
 * passed to the constructor.
 */
package com.jallaren.antivirus.store.model;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.data.RecordAppInfo;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.TextTrimmer;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.WhereBuilder;
import com.safedk.android.utils.Logger;

import java.io.File;

import app.records.RecordCache;

import download.DownloadTaskStore;

public class MonitorDownloadManager extends BroadcastReceiver
{
    /**
     * Read only by startMonitoring. It stays null after the no-argument constructor, so
     * startMonitoring needs an instance built with a context.
     */
    private ContextWrapper hostContext;

    public MonitorDownloadManager()
    {
    }

    public MonitorDownloadManager(ContextWrapper context)
    {
        hostContext = context;
    }

    /**
     * Hears every finished download from now on, through the context it was built with.
     */
    public void startMonitoring()
    {
        hostContext.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private String getFilePathFromUri(Context mcontext, String fileUri)
    {
        String downloadFilePath = null;
        if (!TextUtils.isEmpty(fileUri))
        {
            if (fileUri.startsWith("content"))
            {
                Cursor c = mcontext.getContentResolver().query(Uri.parse(fileUri),
                    null, null, null, null);
                try
                {
                    if (c != null && c.moveToFirst())
                    {
                        LogUtils.logVerbose("MonitorDownloadManager",
                            c.getColumnNames().toString());
                        int filePathColumn = c.getColumnIndexOrThrow("_data");
                        downloadFilePath = c.getString(filePathColumn);
                    }
                }
                finally
                {
                    if (c != null)
                    {
                        c.close();
                    }
                }
            }
            else if (fileUri.startsWith("file"))
            {
                downloadFilePath = fileUri.replace("file://", "");
            }
        }
        return downloadFilePath;
    }

    /**
     * UI Broadcast Message
     * */
    public static void sendPackageBroadcast(Context m_Context,
            String Action, String softId)
    {
        // In onReceive the "packageName" extra carries the soft id string, not a package name.
        Intent Broadcast_Intent = new Intent();
        Broadcast_Intent.setAction(Action);
        Broadcast_Intent.putExtra("packageName", softId);
        m_Context.sendBroadcast(Broadcast_Intent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Calling equalsIgnoreCase on the constant means a null action simply fails the test
        // instead of throwing.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(intent
                .getAction()))
        {
            DownloadManager manager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            // -1 when the extra is absent; the store lookup below then decides whether anything
            // happens.
            long downId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            
            DownloadTaskStore taskStore = new DownloadTaskStore();
            // Download ids not recorded in the task store are ignored entirely.
            if (taskStore.contains(context, downId))
            {
                LogUtils.logVerbose("MonitorDownloadManager", "downId id " + downId + " completed");
                long softId = 0;
                boolean isDownloadSuccess = false;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downId);
                Cursor c = manager.query(query);
                
                // The soft id is looked up before the cursor is read, so the final broadcast has
                // it even when the cursor is null or empty.
                softId = taskStore.getSoftId(context, downId);
                if (c != null && c.moveToFirst())
                {
                    int localColumn = c
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    int statusColumn = c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    String fileUri = c.getString(localColumn);
                    int status = c.getInt(statusColumn);
                    LogUtils.logVerbose("MonitorDownloadManager", "download file uri : "
                            + fileUri);
                    // The cursor is closed here once its values are read; the else-if branch below
                    // closes it when moveToFirst fails.
                    c.close();
                    if (DownloadManager.STATUS_SUCCESSFUL == status)
                    {
                        String downloadFilePath = getFilePathFromUri(context, fileUri);
                        LogUtils.logVerbose("MonitorDownloadManager", "download file : " + downloadFilePath);
                        if (!TextUtils.isEmpty(downloadFilePath))
                        {
                            // A soft id of 0 skips the database and cache updates and leaves
                            // isDownloadSuccess false, so the record is removed below. The package
                            // is still opened.
                            if (softId != 0)
                            {
                                try
                                {
                                    DbUtils dbPopulateApp = DbUtils
                                            .create(new DbConfig(context));
                                    RecordAppInfo appDownloadingBean = new RecordAppInfo();
                                    appDownloadingBean.setDownloadTime(System
                                            .currentTimeMillis());
                                    appDownloadingBean
                                            .setStatus(IntegralAppInfo.SoftStatus.Success
                                                    .ordinal());
                                    if (!TextUtils.isEmpty(downloadFilePath))
                                    {
                                        appDownloadingBean
                                                .setPath(downloadFilePath);
                                    }
                                    // Only the downloadTime and status columns are written for
                                    // rows whose softId matches; path is written by the second
                                    // update below.
                                    dbPopulateApp.update(appDownloadingBean,
                                        WhereBuilder.b("softId", "=", softId),
                                        "downloadTime", "status");
                                }
                                catch (Exception e1)
                                {
                                    // Failures are only printed, so the cache update and the
                                    // second block still run.
                                    e1.printStackTrace();
                                }
                                // Runs between the two database blocks and is not affected by
                                // exceptions in either of them.
                                RecordCache.getInstance(context).updateRecord(softId,
                                    IntegralAppInfo.SoftStatus.Success.ordinal(), downloadFilePath);
                                try
                                {
                                    DbUtils dbRecordApp = DbUtils.create(new DbConfig(context));
                                    RecordAppInfo recordAppInfoFinish = new RecordAppInfo();
                                    recordAppInfoFinish.setStatus(IntegralAppInfo.SoftStatus.Success.ordinal());
                                    recordAppInfoFinish.setPath(downloadFilePath);
                                    dbRecordApp
                                            .update(recordAppInfoFinish, WhereBuilder.b("softId", "=", softId), "path", "status");
                                    IntegralAppInfo appInfoBean = new IntegralAppInfo();
                                    appInfoBean.setPath(downloadFilePath);
                                    appInfoBean.setStatus(IntegralAppInfo.SoftStatus.Success.ordinal());
                                    // Updates the IntegralAppInfo table, where the same id is
                                    // matched against the softInfoId column.
                                    dbRecordApp
                                            .update(appInfoBean, WhereBuilder.b("softInfoId", "=", softId), "path", "status");
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // Set even when the database updates threw, because their
                                // exceptions are caught above.
                                isDownloadSuccess = true;
                            }
                            // download completed, an automatic trigger

                            Uri path = Uri.fromFile(new File(downloadFilePath));
                            Intent intentOpen = new Intent(Intent.ACTION_VIEW);

                            // NEW_TASK is needed because the context here is a receiver's context,
                            // not an activity.
                            intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The package-archive MIME type asks the system to handle the
                            // downloaded file as an Android app package.
                            intentOpen.setDataAndType(path,
                                "application/vnd.android.package-archive");
                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intentOpen);

                        }
                    }
                }
                else if (c != null)
                {
                    c.close();
                }
                if (!isDownloadSuccess)
                {
                    // The cache record is removed by download id, not by soft id.
                    RecordCache.getInstance(context).removeAppRecord(context, downId);
                }
                // The task is removed in every tracked case, so a later broadcast for the same id
                // is ignored.
                taskStore.remove(context, downId);
                // String.valueOf never gives null here; for example, a soft id of 0 is sent as
                // "0".
                sendPackageBroadcast(context, "download_completed",
                    TextTrimmer.trimOrEmpty(String.valueOf(softId)));
            }
        }
    }

	/**
	 * Starts the activity unless the intent is null.
	 */
	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context,
			Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		// A null intent is logged and then ignored; otherwise the activity is started on the given
		// context.
		if (intent == null) {
		} else {
			context.startActivity(intent);
		}
	}
}
