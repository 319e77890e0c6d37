package com.jallaren.antivirus.payment;

import android.app.Service;
import android.content.Intent;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.trafficmonitor.TrafficUtils;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.system.ByteFormat;
import com.jallaren.telephony.sms.SmsMonitor;

import java.util.TimerTask;

/**
 * Ends a traffic adjust once the wait for the carrier's reply is over. When the stored reply
 * states the used traffic, the billing period's usage is set to it (and, unless the query ran in
 * the background, a notice tells the figure); otherwise the service reports that the adjust did
 * not succeed. Either way the service stops listening and stops.
 */
class AdjustTimerTask extends TimerTask {
    private static final int NOTICE_ID = 300003;

    private final TrafficAdjustService adjustService;
    private final TrafficAdjustSmsQueryService queryService;

    AdjustTimerTask(TrafficAdjustService service) {
        adjustService = service;
        queryService = null;
    }

    AdjustTimerTask(TrafficAdjustSmsQueryService service) {
        adjustService = null;
        queryService = service;
    }

    @Override
    public void run() {
        Service service = adjustService != null ? adjustService : queryService;
        PreferenceStore prefs = SettingsManager.getInstance(service).trafficPrefs;
        long used = TrafficUtils.parseUsedTraffic(prefs.getString(PrefKeys.traffic_adjust_sms_result));
        if (used >= 0) {
            TrafficUtils.setUsage(service, used);
            prefs.putBoolean(PrefKeys.auto_adjust_traffic, false);
            prefs.putBoolean(PrefKeys.traffic_adjust_succeed, true);
            if (!prefs.getBoolean(PrefKeys.traffic_adjust_isbackground, false)) {
                NotificationHelper.showNotification(service.getApplicationContext(),
                        new Intent(service, NetTrafficActivity.class), service.getString(R.string.AdjustResult),
                        ByteFormat.formatBytes(used), R.drawable.statusbar_icon, NOTICE_ID);
            }
        } else if (adjustService != null) {
            adjustService.finishAdjust();
        } else {
            queryService.showAdjustResultDialog();
        }

        if (adjustService != null) {
            SmsMonitor.getInstance(service).removeListener(adjustService);
            adjustService.isRunning = false;
        } else {
            SmsMonitor.getInstance(service).removeListener(queryService);
            queryService.running = false;
        }
        service.stopSelf();
    }
}
