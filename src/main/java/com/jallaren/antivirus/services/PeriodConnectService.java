/*
 * Contacts a server on a schedule set with AlarmManager. Unless the ShowFirstPage config flag is
 * set, onCreate registers a TIME_SET receiver, creates the HttpConnection and arms an alarm that
 * restarts the service with command 2. Command 2 resets the session, collects device parameters,
 * encrypts and posts the request, and stores new check times. onResponse decrypts and parses the
 * XML reply into requestParams, saves it and stores the next check time from it. Failed
 * connections are retried up to three times, three minutes apart. The next_dialycheck_time and
 * last_dialycheck_time preferences are the state shared by onStartCommand, saveNextConnectTime and
 * computeNextCheckTime.
 */
package com.jallaren.antivirus.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.android.http.ConnectCallback;
import com.jallaren.android.http.HttpConnection;
import com.jallaren.antivirus.Security;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.AppUtils;
import com.jallaren.antivirus.log.LogEvent;
import com.jallaren.antivirus.network.ConnectSession;
import com.jallaren.antivirus.network.RequestBuilder;
import com.jallaren.antivirus.network.XmlResponseHandler;
import com.jallaren.antivirus.util.ConfigReader;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.FileLogger;
import com.jallaren.antivirus.util.PrefKey;
import com.jallaren.antivirus.util.PrefKeys4;
import com.jallaren.antivirus.util.PrefStorage;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.telephony.ApnUtils;
import com.jallaren.time.DateUtils;

import java.util.Calendar;

import org.xml.sax.SAXException;

public class PeriodConnectService extends Service implements ConnectCallback {
    private Handler handler = new Handler();

    private Runnable retryRunnable = new RetryRunnable(this);

    private HttpConnection httpConnection = null;

    private Context appContext;

    /**
     * Retries left for the current request; onResponse lowers it on each failed response and
     * resets it to 3 after a success or a final failure.
     */
    private int retryCount = 3;

    /**
     * Registered in onCreate and unregistered in onDestroy; it stays null when onCreate returns
     * early.
     */
    private TimeChangeReceiver timeChangeReceiver;

    /**
     * Filled by fillRequestParams and then written into by XmlResponseHandler with reply fields,
     * which hasTrueFlag and saveNextConnectTime read; destroyData nulls it.
     */
    private ContentValues requestParams;
    private ConnectSession connectSession;
    /**
     * Command sent in the request; alarm-triggered runs use 16.
     */
    int connectCommand;

    /**
     * Intent carrying a command extra: 2 starts a connection, 3 forwards to MainService, and any
     * other value is ignored by onStartCommand.
     */
    public static Intent createIntent(Context context, int command) {
        Intent intent = new Intent(context, PeriodConnectService.class);
        intent.putExtra("command", command);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();
        // When the flag is set, no receiver, connection or alarm is created; a later command 2
        // still works because sendRequest creates the connection when it is null.
        if (ConfigReader.getBoolean(this.appContext, PrefKey.ShowFirstPage))
            return;
        registerTimeReceiver();
        this.httpConnection = new HttpConnection(this.appContext, this);
        DebugLog.debug("PeriodConnectService", "onCreate");
        scheduleNextAlarm();
    }

    /**
     * The session is reset before the parameters are rebuilt. Exceptions from building or posting
     * the request are printed and dropped, and the reply arrives later through onResponse.
     */
    private void startConnect(int command) {
        this.connectCommand = command;
        initSession();
        // Scheduled runs always send IsBackground true and ClientScene 0.
        fillRequestParams(true, 0);
        try {
            sendRequest();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Falls back to one day from now. For example, NextConnectTime "90" stores now plus 90
     * minutes, while "abc" fails to parse and a blank value both store now plus one day. If the
     * key is absent the stored time is left unchanged, and the alarm is rearmed in every case.
     */
    private void saveNextConnectTime(ContentValues contentValues) {
        PreferenceStore preferenceStore = SettingsManager.getInstance(this.appContext).generalPrefs;
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.DAY_OF_YEAR, 1);
        if (contentValues.containsKey("NextConnectTime")) {
            String str = contentValues.getAsString("NextConnectTime").trim();
            if (!TextUtils.isEmpty(str)) {
                try {
                    // The server gives the delay in minutes.
                    int i = Integer.valueOf(str).intValue();
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.add(Calendar.MINUTE, i);
                    preferenceStore.putString(PrefKeys4.next_dialycheck_time, DateUtils.formatDate(calendar2));
                } catch (Exception exception) {
                    preferenceStore.putString(PrefKeys4.next_dialycheck_time, DateUtils.formatDate(calendar1));
                }
            } else {
                preferenceStore.putString(PrefKeys4.next_dialycheck_time, DateUtils.formatDate(calendar1));
            }
        }
        scheduleNextAlarm();
    }

    private void fillRequestParams(boolean isBackground, int clientScene) {
        // A fresh ContentValues replaces the previous run's values, so reply fields parsed into
        // the old object do not carry over.
        this.requestParams = new ContentValues();
        this.requestParams.clear();
        this.requestParams.put("APN", ApnUtils.getApnName(this.appContext));
        this.requestParams.put("UID", AppUtils.getUid(this.appContext));
        this.requestParams.put("IMEI", AppInfoUtil.getImei(this.appContext));
        this.requestParams.put("IMSI", AppInfoUtil.getImsi(this.appContext));
        this.requestParams.put("IsBackground", Boolean.valueOf(isBackground));
        // A missing virus database version falls back to a built-in default string.
        this.requestParams.put("LocalVirusVersion", ConfigReader.getString(this.appContext, PrefKey.virusDBVer, "2013101601"));
        this.requestParams.put("ClientScene", Integer.valueOf(clientScene));
        this.requestParams.put("WIFIMAC", AppInfoUtil.getWifiMac(this.appContext));
    }

    private boolean handleResponse(byte[] data) throws SAXException {
        boolean bool = false;
        // A reply of 16 bytes or fewer is treated as empty: it is logged, session state is dropped
        // and false is returned.
        if ((data == null) || (data.length <= 16)) {
            DebugLog.debug("AVService", "responseString = " + (data == null ? "null" : new String(data)));
            destroyData();
        } else {
            String str = new String(Security.decrypt(data));
            DebugLog.info("AVService", str);
            FileLogger.write("AVService", str);
            XmlResponseHandler xmlResponseHandler = new XmlResponseHandler(this.requestParams, this.connectSession);
            // Parse errors throw SAXException to onResponse, which then calls handleFailure.
            Xml.parse(str, xmlResponseHandler);
            xmlResponseHandler.finish();
            // An IsDataIgnore value of "1" or "Y" in the parsed reply discards the data instead of
            // saving it.
            if (hasTrueFlag(this.requestParams, "IsDataIgnore")) {
                destroyData();
            } else {
                bool = true;
            }
        }
        return bool;
    }

    private void registerTimeReceiver() {
        this.timeChangeReceiver = new TimeChangeReceiver(this);
        // Only clock changes are delivered; how they are handled is in TimeChangeReceiver.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.TIME_SET");
        this.appContext.registerReceiver(this.timeChangeReceiver, intentFilter);
    }

    private void handleFailure(int code) {
        // Cancels any request in flight and drops session state.
        closeConnection();
        destroyData();
    }

    final void scheduleNextAlarm() {
        long l = computeNextCheckTime();
        DebugLog.debug("test", "next time=" + l);
        // The same request code and intent are used on every call, so cancel followed by set
        // leaves exactly one pending alarm, which wakes the device at time l.
        PendingIntent pendingIntent = PendingIntent.getService(this.appContext, 0, createIntent(this.appContext, 2),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) this.appContext.getSystemService("alarm");
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, l, pendingIntent);
    }

    private void closeConnection() {
        if (this.httpConnection != null)
            this.httpConnection.cancel();
    }

    private void initSession() {
        // The session object is reused, and all its result fields are reset so values from a
        // previous run do not leak into the new request.
        if (this.connectSession == null)
            this.connectSession = new ConnectSession();
        this.connectSession.command = this.connectCommand;
        this.connectSession.step = 0;
        this.connectSession.resultCode = -1;
        this.connectSession.serverMessage = "";
        this.connectSession.serverPrompt = "";
        this.connectSession.updateFlag = 0;
        this.connectSession.forceFlag = 0;
        this.connectSession.extraInfo = "";
    }

    private void sendRequest() {
        // Any earlier request is cancelled first; the connection is recreated if destroyData
        // nulled it.
        closeConnection();
        String str = AppInfoUtil.getServerUrl(this.appContext);
        DebugLog.info("AVService", "connect to: " + str);
        byte[] arrayOfByte = Security.ecrypt(new RequestBuilder(this.requestParams, this.appContext, this.connectSession, this.connectCommand).build());
        EventLogger.logCommand(LogEvent.CONNECT_START, this.connectCommand);
        if (this.httpConnection == null)
            this.httpConnection = new HttpConnection(this.appContext, this);
        this.httpConnection.post(str, arrayOfByte);
    }

    private void onResponseSuccess() {
        if ((this.requestParams == null) || (this.connectSession == null)) {
            destroyData();
        } else {
            // Both saves read requestParams, so they must run before destroyData nulls it.
            AppUtils.saveResponse(this.appContext, this.requestParams);
            saveNextConnectTime(this.requestParams);
            destroyData();
        }
    }

    // A last check time in the future means the clock was set back, so check again soon.
    private long computeNextCheckTime() {
        // Compares strings from DateUtils.formatDate. If the stored last check time is later than
        // now, the next check is 10 seconds away; otherwise the stored next time is used, and if
        // none is stored it is seeded by updateCheckTimes.
        long l = 0L;
        String str1 = DateUtils.formatDate(Calendar.getInstance());
        String str2 = PrefStorage.getString(this.appContext, PrefKeys4.next_dialycheck_time);
        String str3 = PrefStorage.getString(this.appContext, PrefKeys4.last_dialycheck_time);
        if ((!str3.equals("")) && (str1.compareTo(str3) < 0)) {
            l = System.currentTimeMillis() + 10000L;
        } else {
            if (TextUtils.isEmpty(str2)) {
                updateCheckTimes();
                str2 = PrefStorage.getString(this.appContext, PrefKeys4.next_dialycheck_time);
            }
            l = DateUtils.parseDate(str2);
        }
        return l;
    }

    private void updateCheckTimes() {
        Calendar calendar = Calendar.getInstance();
        PrefStorage.putString(this.appContext, PrefKeys4.last_dialycheck_time, DateUtils.formatDate(calendar));
        // The seeded first check is 40 minutes after now.
        calendar.add(Calendar.MINUTE, 40);
        PrefStorage.putString(this.appContext, PrefKeys4.next_dialycheck_time, DateUtils.formatDate(calendar));
    }

    @Override
    public void onResponse(int code, byte[] data) {
        // Code 0 means a reply arrived; exceptions from parsing or saving it go to handleFailure.
        if (code == 0)
            try {
                if (handleResponse(data))
                    onResponseSuccess();
            } catch (Exception exception) {
                handleFailure(code);
                exception.printStackTrace();
            }
        else {
            // Retry a failed connection after three minutes while retries remain.
            if (this.retryCount > 0) {
                this.retryCount = (-1 + this.retryCount);
                this.handler.removeCallbacks(this.retryRunnable);
                this.handler.postDelayed(this.retryRunnable, 180000L);
                return;
            }
            handleFailure(code);
        }
        // Reached after any code 0 reply or a final failure, but not after a scheduled retry, so
        // only finished attempts are logged.
        this.retryCount = 3;
        EventLogger.logCommandResult(LogEvent.CONNECT_RESULT, connectCommand, code);
    }

    @Override
    public void onTotalSize(long totalSize) {
    }

    protected boolean hasTrueFlag(ContentValues contentValues, String key) {
        String str = getStringValue(contentValues, key);
        // A missing key yields "" and so false; "y" also counts because the check ignores case.
        return (str.equals("1")) || (str.equalsIgnoreCase("Y"));
    }

    protected String getStringValue(ContentValues contentValues, String key) {
        return contentValues.containsKey(key) ? contentValues.getAsString(key) : "";
    }

    @Override
    public void onProgress(long readBytes) {
    }

    @Override
    public void onSent(long sentBytes) {
    }

    public void destroyData() {
        DebugLog.info("AVService", "AppProcessor destroyData()");
        this.requestParams = null;
        if (this.connectSession != null) {
            this.connectSession.clear();
            this.connectSession = null;
        }
        closeConnection();
        // The next sendRequest creates a new HttpConnection.
        this.httpConnection = null;
    }

    @Override
    public void onDestroy() {
        // The receiver is only unregistered when onCreate registered it.
        if (this.timeChangeReceiver != null) {
            this.appContext.unregisterReceiver(this.timeChangeReceiver);
            this.timeChangeReceiver = null;
        }
        // Removes a pending retry so it cannot run after the service is destroyed.
        this.handler.removeCallbacks(this.retryRunnable);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = 1;
        if (intent != null) {
            // A missing command extra defaults to 1, which does nothing.
            switch (intent.getIntExtra("command", 1)) {
                case 2:
                    startConnect(16);
                    Calendar calendar = Calendar.getInstance();
                    // The last check time is set to now and the next to one day later; a reply may
                    // later overwrite the next time through saveNextConnectTime.
                    PrefStorage.putString(this.appContext, PrefKeys4.last_dialycheck_time, DateUtils.formatDate(calendar));
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    PrefStorage.putString(this.appContext, PrefKeys4.next_dialycheck_time, DateUtils.formatDate(calendar));
                    scheduleNextAlarm();

                    break;
                case 3:
                    // Hands the work to MainService with command 1 and stops; returning 0 asks the
                    // system for the START_STICKY_COMPATIBILITY behavior.
                    startService(MainService.buildCommandIntent(this.appContext, 1));
                    stopSelf();
                    result = 0;

                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
