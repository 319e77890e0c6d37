/*
 * Routes monitoring commands to helpers kept in static fields, so one instance of each is shared
 * across every caller in the process. Real-time monitoring is switched by start and stop commands
 * guarded by a running flag, so a repeated start or stop does nothing. Starting builds a fresh
 * SWIManager and may post a status-bar notification, and stopping releases it. Store-app install
 * and download monitoring are created lazily once and restarted on every matching command. The
 * context passed must be a ContextWrapper, because each helper's construction casts it.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.jallaren.antivirus.log.LogConstants;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.store.model.MonitorDownloadManager;
import com.jallaren.antivirus.store.model.MonitoringStroeAppInstall;
import com.jallaren.antivirus.util.EventLogger;
import com.melrelix.antivirus20.R;

public class MonitorHandler {

    public static final String COMMAND_PARAMETER = "MonitorCommand";
    public static final int COMMAND_START = 1;
    public static final int COMMAND_STOP = 2;
    public static final int COMMAND_MONITOR_STOREAPP = 3;
    public static final int COMMAND_DOWNLOAD_COMPLETE = 4;

    /**
     * True from a handled start until the next handled stop.
     */
    private static Boolean mIsRuning = false;// 监控是否在运行
    private static SWIManager mSwiManager = null;
    private static MonitoringStroeAppInstall mMonitoringStroeAppInstall = null;
    private static MonitorDownloadManager mMonitorDownloadManager = null;

    public static void handleRealTimeMonitorCommand(Context context, Intent intent) {
        // An intent without the extra counts as a start command, and this path always asks for the
        // notification.
        handleRealTimeMonitorCommand(context, intent.getIntExtra(
                MonitorHandler.COMMAND_PARAMETER, COMMAND_START), true);
    }

    public static void handleRealTimeMonitorCommand(Context context, int cmd,
            boolean showRTNotification) {
        // Any other value, including the store-app and download commands, does nothing here; those
        // go through handleCommand.
        switch (cmd) {
        case COMMAND_START: {
            if (!mIsRuning) {
                mIsRuning = true;
                startMonitor(context, showRTNotification);
            }
            break;
        }
        case COMMAND_STOP: {
            if (mIsRuning) {
                // The flag is cleared before stopping, so a following start builds a new manager.
                mIsRuning = false;
                stopMonitor(context);
            }
            break;
        }
        }
    }
    
    public static void handleCommand(Context context, int command){
        switch(command){
            case COMMAND_MONITOR_STOREAPP:
                startMonitoringStroeAppInstall(context);
                break;
            case COMMAND_DOWNLOAD_COMPLETE:
                startMonitoringDownloadManager(context);
                break;
            default:
                break;
        }
    }

    /**
     * 开始监控
     * 
     * @param context
     * @param showNotification
     */
    private static void startMonitor(Context context, boolean showNotification) {
        // A context that is not a ContextWrapper makes this cast throw ClassCastException.
        mSwiManager = new SWIManager((ContextWrapper) context, context);
        mSwiManager.startMonitoring();

        if (showNotification) {
            showRealTimeNotification(context);
        }
    }

    /**
     * 在状态栏中创建通知
     * 
     * @param context
     */
    public static void showRealTimeNotification(Context context) {
        NotificationHelper.showNotification(context, context.getResources().getString(
                R.string.scan_time_protection_on));
        EventLogger.logEvent(context, LogConstants.PROTECTION_EVENT,
                new String[] { "17" });
    }
    
    private static void startMonitoringStroeAppInstall(Context context){
        if(mMonitoringStroeAppInstall == null){
            mMonitoringStroeAppInstall = new MonitoringStroeAppInstall((ContextWrapper) context, context);
        }
        // Registration runs on every call, even when the helper already existed.
        mMonitoringStroeAppInstall.registerPackageReceivers();
    }
    
    private static void startMonitoringDownloadManager(Context context){
        if(mMonitorDownloadManager == null){
            mMonitorDownloadManager = new MonitorDownloadManager((ContextWrapper) context);
        }
        mMonitorDownloadManager.startMonitoring(); 
    }

    /**
     * 停止监控
     * 
     * @param context
     */
    private static void stopMonitor(Context context) {
        // Depends on startMonitor having set the manager; the running flag lets this run only
        // after a start.
        mSwiManager.stopMonitoring();
        mSwiManager = null;
    }

}
