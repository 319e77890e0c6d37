/*
 * Records launch and install analytics events in a short-lived service. Callers start it with the
 * intent from buildCommandIntent, and onStartCommand reads the integer under KEY_GA and sends the
 * matching event to AnalyticsTracker under the GA_NAME category. On Oreo or newer, onCreate first
 * promotes the service to the foreground with a notification on the default channel. Each start
 * command cancels any pending timer and schedules a new one, so the service stops itself one
 * minute after the most recent command, and onDestroy cancels that timer.
 */
package com.jallaren.antivirus.services;

import app.notification.NotificationChannelManager;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.Timer;
import java.util.TimerTask;

public class GAService extends Service {
    /**
     * Command values stored under KEY_GA. Any other value, including the default 0 for a missing
     * extra, falls through the switch and records no event.
     */
    public static final int START_COMMAND_LAUNCH = 1;
    public static final int START_COMMAND_INSTALL = 2;
    public static final String KEY_GA = "ga_key" ;
    public static final String GA_NAME = "CATEGORY" ;


    /**
     * Delay before the service stops itself, set to 60,000 ms (1 × 60 × 1000) on every start
     * command.
     */
    private static int timeoutMillis;
    /**
     * Pending self-stop timer. It is replaced on each start command and cancelled and cleared in
     * onDestroy.
     */
    private Timer stopTimer = null;
    private Context appContext;


    private void startForegroundNotification() {
        if (CommonMethod.isOreoOrAbove()) {
            LogUtils.logDebug("GAService","enter isAppTargetAndInstallOnAndroidOOrAbove");
            Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), NotificationChannelManager.getChannelId("DEFAULT_NOTIFICATION"))
                    .setSmallIcon(R.drawable.main_title_nq_logo)
                    .setContentTitle(this.getString(R.string.more_app_name))
                    .setContentText(this.getString(R.string.notification_protect_content))
                    .build();
            // If the platform refuses a foreground start, the exception is caught and the service
            // keeps running without foreground status.
            try {
                // Notification id 1 identifies the ongoing notification tied to this service.
                startForeground(1,notification);
            } catch (ForegroundServiceStartNotAllowedException e) {

            }
        } else {
            LogUtils.logDebug("GAService","not enter isAppTargetAndInstallOnAndroidOOrAbove");
        }
    }

    /**
     * Explicit intent for this service with the event to record (START_COMMAND_LAUNCH or
     * START_COMMAND_INSTALL) under KEY_GA.
     */
    public static Intent buildCommandIntent(Context ctx, int command) {
        Intent intent = new Intent(ctx, GAService.class);
        intent.putExtra(KEY_GA, command);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logVerbose("CustomReceiver", "GAService onDestroy()");
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        stopTimer = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Cancelling the earlier timer means only the latest command's deadline applies. For
        // example, commands at 0 s and 40 s stop the service at 100 s, not at 60 s.
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        stopTimer = new Timer();
        timeoutMillis = 1 * 60 * 1000;
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopSelf();
            }// stop service one minute after the last start command
        }, timeoutMillis);

        // The intent is null when the system recreates the sticky service after killing it, so no
        // event is recorded in that case.
        if (intent != null) {
            int key = intent.getIntExtra(KEY_GA, 0);
            switch (key) {
                case START_COMMAND_LAUNCH:
                    LogUtils.logDebug("GAService","start LAUNCH event");
                    AnalyticsTracker.trackEvent(GA_NAME,"launch_event16");
                    break;
                case START_COMMAND_INSTALL:
                    LogUtils.logDebug("GAService","start INSTALL event");
                    AnalyticsTracker.trackEvent(GA_NAME,"install_event16");
                    break;

            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent must be handled above.
        return START_STICKY;
    }
}
