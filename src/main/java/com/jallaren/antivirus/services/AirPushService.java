/*
 * Starts the download of an app passed in the start intent and records that action for upload. It
 * cancels notification 8, logs a stat event, stores the package name, starts AppDownloader and
 * records an AirPushTracking entry with action "1", status 0 and the current time. Finally it asks
 * AppProtocolClient to upload the logs. stopSelf runs on every path.
 */
package com.jallaren.antivirus.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jallaren.antivirus.log.LogEvent;
import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.store.download.AppDownloader;
import com.jallaren.antivirus.store.app.AppInfo;
import com.jallaren.antivirus.store.model.log.AirPushTracking;
import com.jallaren.antivirus.store.model.log.LogManager;
import com.jallaren.antivirus.util.PrefKeys2;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StatLogger;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.time.DateUtils;

import java.util.Calendar;

public class AirPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int paramInt1, int paramInt2) {
        try {
            NotificationHelper.cancelNotification(this, 8);
            StatLogger.log(this, LogEvent.AIR_PUSH_EVENT, "11");
            // A null intent throws here; the exception is caught below and the service still
            // stops.
            AppInfo localAppInfo = (AppInfo) intent.getSerializableExtra("appInfo");
            if (localAppInfo == null) {
                // The finally block calls stopSelf again before this return completes.
                stopSelf();
                return 1;
            }
            // The package name is saved in storePrefs under air_push_packname before the download
            // starts.
            SettingsManager.getInstance(this).storePrefs.putString(PrefKeys2.air_push_packname, localAppInfo.getPackageName());
            AppDownloader.startDownload(this, localAppInfo.getDownloadUrl(), localAppInfo.getAppName(), localAppInfo.getFileName(), null);
            AirPushTracking airPushTracking = new AirPushTracking();
            airPushTracking.setTrackingId(String.valueOf(SettingsManager.getInstance(this).storePrefs.getValue(PrefKeys2.tracking_id)));
            airPushTracking.setAction("1");
            airPushTracking.setTime(DateUtils.formatDate(Calendar.getInstance()));
            airPushTracking.setStatus(0);
            LogManager.record(airPushTracking);
            AppProtocolClient.uploadLogs(null, this);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The service stops after each command whatever happened, so each start is handled on
            // its own.
            stopSelf();
        }
        return 1;
    }
}
