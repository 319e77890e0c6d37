/*
 * Sends an SMS query and gathers the matching replies into a stored preference string while a
 * timer runs. On the first start, onStartCommand registers the service with SmsMonitor, clears the
 * stored result, records the background flag, sends the query and schedules an AdjustTimerTask.
 * onSmsReceived filters incoming messages against extras of the latest start intent and passes
 * matches to appendSmsResult. finishAdjust clears the auto-adjust flag and, unless running in
 * background, posts a notification that opens TrafficAdjustManualActivity. onDestroy unregisters
 * the listener and cancels the timer.
 */
package com.jallaren.antivirus.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.trafficmonitor.ui.TrafficAdjustManualActivity;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.telephony.sms.SmsListener;
import com.jallaren.telephony.sms.SmsMonitor;

import java.util.Timer;

public class TrafficAdjustService extends Service implements SmsListener {
    /**
     * Guards onStartCommand so a second start while a query is pending sends no further SMS; it is
     * cleared in onStartCommand when the query cannot be sent.
     */
    boolean isRunning = false;

    /**
     * Latest start intent, replaced on every non-null start even while running, so onSmsReceived
     * always matches against the newest ReturnCode, Keyword and QueryCode extras.
     */
    private Intent startIntent;

    private Timer timer;

    /**
     * Taken from the IsBackground extra; when true, the toasts and the notification in
     * finishAdjust are skipped.
     */
    private boolean isBackground = false;

    /**
     * Reads auto_adjust_traffic before clearing it, so the old value picks which showdialog extra
     * the notification carries. In background mode it returns right after clearing that flag and
     * leaves traffic_adjust_succeed unchanged.
     */
    final void finishAdjust() {
        PreferenceStore localPreferenceStore = SettingsManager.getInstance(this).trafficPrefs;
        boolean bool = localPreferenceStore.getBoolean(PrefKeys.auto_adjust_traffic, Boolean.valueOf(false));
        localPreferenceStore.putBoolean(PrefKeys.auto_adjust_traffic, Boolean.valueOf(false));
        if (this.isBackground)
            return;
        localPreferenceStore.putBoolean(PrefKeys.traffic_adjust_succeed, Boolean.valueOf(false));
        Intent localIntent = new Intent();
        localIntent.setClass(this, TrafficAdjustManualActivity.class);
        if (bool)
            localIntent.putExtra("showdialog", 2131231299);
        else
            localIntent.putExtra("showdialog", 2131231298);
        NotificationHelper.showNotification(getApplicationContext(), localIntent, getString(2131231299), getString(2131231300), 2130837701, 1235);
    }

    // Stores each distinct reply text only once.
    private void appendSmsResult(String paramString) {
        PreferenceStore localPreferenceStore = SettingsManager.getInstance(this).trafficPrefs;
        String str1 = localPreferenceStore.getString(PrefKeys.traffic_adjust_sms_result);
        // A stored value that is empty or only whitespace is overwritten instead of appended to.
        if (str1.trim().equals("")) {
            localPreferenceStore.putString(PrefKeys.traffic_adjust_sms_result, paramString);
        } else if (!str1.equalsIgnoreCase(paramString) && !str1.toLowerCase().contains(paramString.toLowerCase())) {
            String str2 = str1 + paramString;
            localPreferenceStore.putString(PrefKeys.traffic_adjust_sms_result, str2);
        }
    }

    @Override
    public boolean onSmsChanged(long paramLong, String paramString1, String paramString2) {
        // Edited messages are ignored; every path of onSmsReceived also returns false.
        return false;
    }

    @Override
    public boolean onSmsReceived(String paramString1, String paramString2) {
        // The first argument is compared with phone numbers below, so it is the sender and this is
        // the body; removing line breaks keeps stored results on one line and lets keywords match
        // across breaks.
        String str1 = paramString2.replaceAll("(\r\n|\n)", "");
        String str2 = this.startIntent.getStringExtra("ReturnCode");
        String str3 = this.startIntent.getStringExtra("Keyword");
        // If either ReturnCode or Keyword is blank, any message from the QueryCode number is
        // accepted without a keyword check.
        if ((str2.trim().equals("")) || (str3.trim().equals(""))) {
            if (!paramString1.equals(this.startIntent.getStringExtra("QueryCode")))
                return false;
            appendSmsResult(str1);
            return false;
        }
        // Otherwise the sender must equal ReturnCode and the body must contain Keyword as judged
        // by AppInfoUtil.containsKeyword.
        boolean bool1 = paramString1.equals(str2);
        boolean bool2 = AppInfoUtil.containsKeyword(str1, str3);
        if ((!bool1) || (!bool2)) {
            return false;
        }
        appendSmsResult(str1);
        return false;
    }

    @Override
    public int getPriority() {
        return 80;
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops SmsMonitor from calling back into a destroyed service.
        SmsMonitor.getInstance(this).removeListener(this);
        if (this.timer != null)
            this.timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        // A null intent leaves every field and the pending timer unchanged.
        if (paramIntent != null) {
            this.startIntent = paramIntent;
            this.isBackground = this.startIntent.getBooleanExtra("IsBackground", false);
            // A repeat start only replaces startIntent and isBackground; it neither resends the
            // query nor restarts the timer.
            if (this.isRunning) {
                if (!this.isBackground)
                    Toast.makeText(getApplicationContext(), 2131231303, Toast.LENGTH_LONG).show();
            } else {
                if (!this.isBackground)
                    Toast.makeText(getApplicationContext(), 2131231302, Toast.LENGTH_LONG).show();
                this.isRunning = true;
                SmsMonitor.getInstance(this).addListener(this);
                PreferenceStore localPreferenceStore = SettingsManager.getInstance(this).trafficPrefs;
                // The result is cleared before sending so replies from an earlier run are not
                // mixed into this one.
                localPreferenceStore.putString(PrefKeys.traffic_adjust_sms_result, "");
                localPreferenceStore.putBoolean(PrefKeys.traffic_adjust_isbackground, Boolean.valueOf(this.isBackground));
                String str = this.startIntent.getStringExtra("QueryCode");
                // A blank QueryCode short-circuits before sendSms is called; either that or a
                // failed send ends the run at once and stops the service.
                if ((str.trim().equals("")) || (!SmsMonitor.sendSms(this, this.startIntent.getStringExtra("QueryContent"), Boolean.valueOf(false), str))) {
                    finishAdjust();
                    SmsMonitor.getInstance(this).removeListener(this);
                    this.isRunning = false;
                    stopSelf();
                } else {
                    // Values below 1 fall back to the default; for example SmsWaitTime 30
                    // schedules the task 30000 ms later.
                    int i = this.startIntent.getIntExtra("SmsWaitTime", CommonUtils.DEFAULT_WAIT_SECONDS);
                    if (i < 1)
                        i = CommonUtils.DEFAULT_WAIT_SECONDS;
                    // Cancelling the previous timer leaves at most one pending task.
                    if (this.timer != null)
                        this.timer.cancel();
                    this.timer = new Timer();
                    this.timer.schedule(new AdjustTimerTask(this), 1000L * i);
                }
            }
        }
        // 1 is START_STICKY, so the system may restart the service with a null intent, which the
        // check above ignores.
        return 1;
    }
}
