/*
 * Moves locally stored black/white list entries, blocked-call logs and blocked SMS out of three
 * NqDatabase tables into another app's content provider, then deletes the local copies. The static
 * entry points decide whether to offer the move: the other package must pass
 * PackageListUtil.isSupported, a done flag in preferences must be unset, and at least one local
 * table must have rows. Confirming the dialog starts a worker thread that runs an instance. run()
 * reads and bulk-inserts the tables in a fixed order, stopping at the first provider result other
 * than 1. It then posts the outcome to the UI thread, which either stores the done flag and calls
 * PopupMenuHelper.showConfirmDialog, or offers a retry.
 */
package com.jallaren.antivirus.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.database.Cursor;
import android.net.Uri;

import app.dialog.CustomDialog;
import app.dialog.CustomDialog.DialogBuilder;

import packages.PackageListUtil;

import com.jallaren.antivirus.scan.AppScanResults;
import storage.NqDatabase;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAntiHarass;
import com.jallaren.antivirus.util.PopupMenuHelper;
import com.jallaren.antivirus.util.PreferenceStore;
import com.melrelix.antivirus20.R;

/**
 * 把拦截数据迁移到CallBlocker数据库<br>
 * 迁移完毕后删除本地数据
 */
public class CallBlockDataTransfer implements Runnable {
    
    
    /**
     * Tells maybeShowTransferDialog where the request came from: MainPage requests show the dialog
     * only while the prompt counter is 0, while MorePage requests are not limited by it.
     */
    public enum Source {
        MorePage,
        MainPage
    }

    /**
     * Shared between the worker thread and the UI runnables it posts; it starts true and is
     * cleared only by the IllegalArgumentException handler, which makes the final UI callback skip
     * onTransferFinished.
     */
    boolean succeeded = true;

    /**
     * Serves as the Context for the local databases and the content resolver on the worker thread,
     * and as the host of the dialogs on the UI thread.
     */
    private BaseActivity activity;
    /**
     * Private, so instances are created only by startTransferThread, each with succeeded reset to
     * true.
     */
    private CallBlockDataTransfer(BaseActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Copies every row of nq_black_white into a ContentValues holding name, type and address. Both
     * the cursor and the database are closed on the empty path and on the normal path.
     */
    private static ContentValues[] readBlackWhiteList(Context context) {
        NqDatabase db = new NqDatabase(context, AppScanResults.getInstance(context),
                "nq_black_white");
        
        Cursor c = db.query(
                new String[] {
                        "type",
                        "name",
                        "address",
                },
                null, null, null, null, null
                );
        
        int count = c.getCount();
        // Returning early skips moveToFirst and getColumnIndex on an empty cursor; bulkInsert then
        // receives a zero-length array.
        if (count <= 0) {
            c.close();
            db.close();
            return new ContentValues[0];
        }
        
        ContentValues[] result = new ContentValues[count];
        
        c.moveToFirst();
        
        int nameIndex = c.getColumnIndex("name");
        int typeIndex = c.getColumnIndex("type");
        int addrIndex = c.getColumnIndex("address");
        
        // Advances the cursor exactly count times, so result[i] always holds the cursor row at
        // position i.
        for (int i=0; i<count; ++i) {
            ContentValues row = new ContentValues();
            row.put("name", c.getString(nameIndex));
            row.put("type", c.getInt(typeIndex));
            row.put("address", c.getString(addrIndex));
            result[i] = row;
            c.moveToNext();
        }
        
        c.close();
        db.close();
        
        return result;
    }
    
    /**
     * Same pattern as readBlackWhiteList for nq_calllog, adding read, date (read as a long) and
     * duration.
     */
    private static ContentValues[] readCallLogs(Context context) {
        NqDatabase db = new NqDatabase(context, AppScanResults.getInstance(context),
                "nq_calllog");
        
        Cursor c = db.query(
                new String[] {
                        "type",
                        "name",
                        "address",
                        "read",
                        "date",
                        "duration",
                },
                null, null, null, null, null
                );
        
        int count = c.getCount();
        if (count <= 0) {
            c.close();
            db.close();
            return new ContentValues[0];
        }
        
        ContentValues[] result = new ContentValues[count];
        
        c.moveToFirst();
        
        int nameIndex = c.getColumnIndex("name");
        int typeIndex = c.getColumnIndex("type");
        int addrIndex = c.getColumnIndex("address");
        int readIndex = c.getColumnIndex("read");
        int dateIndex = c.getColumnIndex("date");
        int durationIndex = c.getColumnIndex("duration");
        
        for (int i=0; i<count; ++i) {
            ContentValues row = new ContentValues();
            row.put("name", c.getString(nameIndex));
            row.put("type", c.getInt(typeIndex));
            row.put("address", c.getString(addrIndex));
            row.put("read", c.getInt(readIndex));
            row.put("date", c.getLong(dateIndex));
            row.put("duration", c.getInt(durationIndex));
            // block_mode is not read from the local table, so every migrated call is sent with 0.
            row.put("block_mode", 0);
            result[i] = row;
            c.moveToNext();
        }
        
        c.close();
        db.close();
        
        return result;
    }
    
    /**
     * Same pattern for nq_sms, adding read, date, body and threadId, with block_mode fixed at 0.
     */
    private static ContentValues[] readBlockedSms(Context context) {
        NqDatabase db = new NqDatabase(context, AppScanResults.getInstance(context),
                "nq_sms");
        
        Cursor c = db.query(
                new String[] {
                        "type",
                        "name",
                        "address",
                        "read",
                        "date",
                        "body",
                        "threadId",
                },
                null, null, null, null, null
                );
        
        int count = c.getCount();
        if (count <= 0) {
            c.close();
            db.close();
            return new ContentValues[0];
        }
        
        ContentValues[] result = new ContentValues[count];
        
        c.moveToFirst();
        
        int nameIndex = c.getColumnIndex("name");
        int typeIndex = c.getColumnIndex("type");
        int addrIndex = c.getColumnIndex("address");
        int readIndex = c.getColumnIndex("read");
        int dateIndex = c.getColumnIndex("date");
        int bodyIndex = c.getColumnIndex("body");
        int threadIdIndex = c.getColumnIndex("threadId");
        
        for (int i=0; i<count; ++i) {
            ContentValues row = new ContentValues();
            row.put("name", c.getString(nameIndex));
            row.put("type", c.getInt(typeIndex));
            row.put("address", c.getString(addrIndex));
            row.put("read", c.getInt(readIndex));
            row.put("date", c.getLong(dateIndex));
            row.put("body", c.getString(bodyIndex));
            row.put("threadId", c.getInt(threadIdIndex));
            row.put("block_mode", 0);
            result[i] = row;
            c.moveToNext();
        }
        
        c.close();
        db.close();
        
        return result;
    }
    
    /**
     * Runs on the UI thread and always closes the waiting dialog first. On success it stores the
     * flag that makes isTransferFinished return true, so later prompts are suppressed; on failure
     * the retry dialog can start a new worker thread.
     */
    private void onTransferFinished(boolean success) {
        log("迁移完成，关闭等待窗口");
        activity.cancelWaitingDialog();
        if (success) {
            markTransferDone(activity);
            log("显示是否打开Callblocker对话框");
            PopupMenuHelper.showConfirmDialog(activity);
        }
        else {
            log("数据迁移失败，显示重试对话框");
            showRetryDialog();
        }
    }

    /**
     * Holder classes for the three provider URIs; each Uri is parsed when its holder class is
     * first used.
     */
    private static abstract class BlackWhiteListUri {
        public static final Uri uri = Uri.parse(
                "content://com.jallaren.cm.db.dao.PrivacyDataProvider/blackwhitelist");
    }
    
    private static abstract class BlockedCallUri {
        public static final Uri uri = Uri.parse(
                "content://com.jallaren.cm.db.dao.PrivacyDataProvider/blockedcall");
    }
    
    private static abstract class BlockedSmsUri {
        public static final Uri uri = Uri.parse(
                "content://com.jallaren.cm.db.dao.PrivacyDataProvider/blockedsms");
    }
    
    /**
     * Reads the first column of the first row, so sql must be a count query that returns one row.
     * It closes the cursor but leaves db open for the caller.
     */
    private static boolean hasRows(NqDatabase db, String sql, String[] params) {
        Cursor c = db.rawQuery(sql, params);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        
        return count > 0;
    }
    
    /**
     * Checks the black/white list, then call logs, then SMS, and stops at the first table with
     * rows; all three counts go through the database opened for nq_black_white. For example, an
     * empty list with one blocked call returns true after the second query. The database is closed
     * before each return.
     */
    private static boolean hasTransferableData(Context context) {
        log("判断是否有需要迁移的数据，如果没有数据，不显示对话框");
        NqDatabase db = new NqDatabase(context, AppScanResults.getInstance(context),
                "nq_black_white");
        boolean result = false;
        try {
            if (hasRows(db, "select count(1) from nq_black_white", null)) {
                log("有黑白名单数据，可以显示对话框");
                db.close();
                result = true;
                return true;
            }
            log("无黑白名单数据");
            if (hasRows(db, "select count(1) from nq_calllog", null)) {
                log("有通话拦截记录，可以显示对话框");
                db.close();
                result = true;
                return true;
            }
            log("无通话拦截记录");
            if (hasRows(db, "select count(1) from nq_sms", null)) {
                log("有短信拦截记录，可以显示对话框");
                db.close();
                result = true;
                return true;
            }
            log("无短信拦截记录");
            db.close();
            return false;
        }
        finally {
            // result exists only for this log line and is set just before each true return.
            log("判断是否有迁移数据，结果:" + result);
        }
    }
    
    /**
     * The flag defaults to false and is written only by markTransferDone.
     */
    public static boolean isTransferFinished(Context context) {
        boolean result = NQSPFManager.getInstance(context).antiHarassPrefs
                .getBoolean(EnumAntiHarass.transfer_date_flag, Boolean.FALSE);
        log("读取状态，是否已经迁移完成:" + result); 
        return result;
    }
    
    private static void log(String msg) {
        LogUtils.logDebug("CallBlockDataTransfer", msg);
    }
    
    /**
     * The positive button starts the worker thread. The negative button only logs, so a later
     * request can show the dialog again, subject to the prompt counter.
     */
    private static void showTransferDialog(final BaseActivity activity) {
        
        log("打开迁移对话框");
        
        DialogBuilder builder = CustomDialog.newBuilder(activity);
        builder.setTitle(R.string.callblocker_data_transfer_dialog_title);
        builder.setMessage(R.string.callblocker_data_transfer_dialog_msg);
        builder.setPositiveButton(
                R.string.callblocker_data_transfer_dialog_btn_transfer,
                new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startTransferThread(activity);
                    }
                });
        builder.setNegativeButton(
                R.string.more_label_cancel,
                new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log("关闭对话框");
                    }
                });
        
        CustomDialog dlg = builder.createWithOptions(true);
        dlg.show();
    }
    
    /**
     * Returns true only when the dialog is actually shown. The conditions short-circuit in order,
     * so the local databases are opened only when the package is supported and the flag is unset.
     */
    public static boolean maybeShowTransferDialog(BaseActivity activity,
            Source source) {
        
        log("请求显示数据迁移对话框，来自于 " + source);
        
        boolean isSupportTransfer = PackageListUtil
                .isSupported(activity, "com.jallaren.mm");
        
        log("是否支持数据迁移判断，包括安装状态和版本等:"
                + isSupportTransfer);
        
        if (!isSupportTransfer
                || isTransferFinished(activity)
                || !hasTransferableData(activity)) {
            log("不显示迁移对话框，直接返回");
            return false;
        }
        
        PreferenceStore prefs = NQSPFManager.getInstance(activity)
                .antiHarassPrefs;
        int times = prefs.getInt(EnumAntiHarass.transfer_prompt_times, 0);
        log("数据迁移对话框显示次数:" + times);
        // Example: the first MainPage request with times 0 shows the dialog and stores 1, so later
        // MainPage requests return false here. MorePage requests still show the dialog and raise
        // the counter from 1 to 2.
        if (source == Source.MainPage && times > 0) {
            log("从主页启动，且启动次数大于0，直接返回，不在显示对话框,times:" + times);
            return false;
        }
        log("启动迁移对话框");
        showTransferDialog(activity);

        // The counter is raised once the dialog is shown, whether the user later confirms or
        // cancels.
        int newCount = times + 1;
        prefs.putInt(EnumAntiHarass.transfer_prompt_times,
                newCount);
        log("启动迁移对话框次数+1，新值为：" + newCount);
        
        return true;
    }
    
    /** maybeShowTransferDialog under the name the main panel calls. */
    public static boolean startTransfer(BaseActivity activity, Source source) {
        return maybeShowTransferDialog(activity, source);
    }

    /** maybeShowTransferDialog under the name the settings screen calls. */
    public static boolean showTransferWindow(BaseActivity activity, Source source) {
        return maybeShowTransferDialog(activity, source);
    }

    private static void markTransferDone(Context context) {
        NQSPFManager.getInstance(context).antiHarassPrefs
                .putBoolean(EnumAntiHarass.transfer_date_flag, Boolean.TRUE);
        log("写入状态，已经迁移完成");
    }
    
    /**
     * The waiting dialog is created before the thread starts so that it is visible for the whole
     * transfer; onTransferFinished or the exception handler closes it.
     */
    private static void startTransferThread(final BaseActivity activity) {
        log("开始执行迁移数据处理,启动新线程，显示等待界面");
        activity.createWaitingDialog(
                activity.getString(R.string.callblocker_data_transfer_dialog_waiting), null);
        Thread t = new Thread(new CallBlockDataTransfer(activity));
        t.start();
    }
    
    /**
     * Reached only from the IllegalArgumentException path in run(); its single button only logs.
     */
    protected void showOpenCallBlockerDialog() {

        DialogBuilder builder = CustomDialog.newBuilder(activity);
        builder.setTitle(R.string.callblocker_data_transfer_dialog_title);
        builder.setMessage(R.string.callblocker_data_transfer_open_callblocker_dialog_msg);
        builder.setNegativeButton(
                R.string.callblocker_data_transfer_open_callblocker_dialog_ok,
                new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log("好的");
                    }
                });
        
        CustomDialog dlg = builder.createWithOptions(true);
        dlg.show();
    }
    
    /**
     * Retry repeats the whole sequence: a new waiting dialog and a new thread reading all three
     * tables again.
     */
    protected void showRetryDialog() {

        DialogBuilder builder = CustomDialog.newBuilder(activity);
        builder.setTitle(R.string.callblocker_data_transfer_dialog_title);
        builder.setMessage(R.string.callblocker_data_transfer_retry_dialog_msg);
        builder.setPositiveButton(
                R.string.callblocker_data_transfer_retry_dialog_btn_retry,
                new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startTransferThread(activity);
                    }
                });
        builder.setNegativeButton(
                R.string.callblocker_data_transfer_retry_dialog_btn_cancel,
                new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log("关闭对话框");
                    }
                });
        
        CustomDialog dlg = builder.createWithOptions(true);
        dlg.show();
    }

    /**
     * Runs on the worker thread and touches the UI only through runOnUiThread.
     */
    @Override
    public void run() {
        
        log("开始数据迁移");
        
        boolean success = false;
        
        try {
        
            // 1. 黑白名单
            ContentValues[] white = readBlackWhiteList(activity);
            log("黑白名单迁移数量：" + white.length);
            // A step counts as done only when the provider returns exactly 1. Any other value ends
            // the chain without an exception, leaving success false and succeeded true, so the UI
            // shows the retry dialog. For example, s1 = 0 skips calls and SMS entirely.
            int s1 = activity.getContentResolver().bulkInsert(BlackWhiteListUri.uri, white);
            
            if (s1 == 1) {
                log("黑白名单迁移成功");
                succeeded = true;
            
                // 2. 拦截电话
                ContentValues[] calllog = readCallLogs(activity);
                log("拦截电话迁移数量：" + calllog.length);
                int s2 = activity.getContentResolver().bulkInsert(BlockedCallUri.uri, calllog);
                
                if (s2 == 1) {
                    log("拦截电话数据迁移成功");
                
                    // 3. 拦截短信
                    ContentValues[] sms = readBlockedSms(activity);
                    log("拦截短信迁移数量：" + sms.length);
                    int s3 = activity.getContentResolver().bulkInsert(BlockedSmsUri.uri, sms);
                    
                    if (s3 == 1) {
                        log("拦截短信数据迁移成功");
                        success = true;
                    }
                }
            }
        }
        catch (IllegalArgumentException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.cancelWaitingDialog();
                    // This runnable is posted before the one at the end of run() from the same
                    // thread, so it runs first; when the later one checks succeeded, it is already
                    // false and onTransferFinished is skipped.
                    succeeded = false;
                    showOpenCallBlockerDialog();
                }
            });
            e.printStackTrace();
        }

        log("迁移结果：" + success);
        
        // Local data is cleared only after all three inserts return 1. Each table is opened,
        // emptied with delete(null, null), and closed in turn.
        if (success) {
            log("迁移成功，清除本地数据");
            NqDatabase db = new NqDatabase(activity, AppScanResults.getInstance(activity),
                    "nq_black_white");
            db.delete(null, null);
            db.close();
            
            db = new NqDatabase(activity, AppScanResults.getInstance(activity),
                    "nq_calllog");
            db.delete(null, null);
            db.close();
            
            db = new NqDatabase(activity, AppScanResults.getInstance(activity),
                    "nq_sms");
            db.delete(null, null);
            db.close();
            
            log("本地数据清除完成");
        }
        
        // Copied into a final local so that the anonymous Runnable can read it.
        final boolean finalSuccess = success;
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // succeeded is false only after the IllegalArgumentException path, which has
                // already closed the waiting dialog and shown its own dialog.
                if (succeeded)
                    onTransferFinished(finalSuccess);
            }
        });
    }

}
