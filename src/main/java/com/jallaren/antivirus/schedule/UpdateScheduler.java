package com.jallaren.antivirus.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.net.update.UpdateListener;
import com.jallaren.antivirus.net.update.UpdateTask;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.util.BalanceStore;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.SpfSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import timeformat.DateFormats;

/**
 * The alarms of the periodic checks against the update server. Type 6 is the app update check:
 * its alarm goes off at the time saved as next_softupdate_dialycheck_time (4320 minutes from now
 * when none is saved), the check then runs in the background, and the answer's update type, file
 * length and address are saved for the home screen; its NextConnectTime (minutes) sets the next
 * alarm. Type 2 is the periodic virus scan: its alarm goes off at next_period_scan_time (none
 * when the scan cycle is "never"), and ScanController.Scanner then scans and sets the next time.
 */
public class UpdateScheduler {
    /** The periodic virus scan: its alarm goes off at next_period_scan_time. */
    public static final int TYPE_PERIOD_SCAN = 2;
    public static final int TYPE_SOFT_UPDATE = 6;
    static final String EXTRA_TYPE = "alarm_type";
    private static final int DEFAULT_INTERVAL_MINUTES = 4320;

    private static UpdateScheduler instance;
    private final Context context;

    private UpdateScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateScheduler(context);
        }
        return instance;
    }

    /** Sets the alarms of every check. */
    public void schedule() {
        schedule(TYPE_PERIOD_SCAN);
        schedule(TYPE_SOFT_UPDATE);
    }

    /** Sets the alarm of a check at its saved next time. */
    public void schedule(int type) {
        if (type == TYPE_PERIOD_SCAN) {
            // A time already passed sets none (the service's start-up scan takes an overdue one),
            // so a scan that could not run does not wake the phone again at once.
            Calendar scan = parseTime(SpfSettings.getNextPeriodScanTime(context));
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (scan != null && scan.after(Calendar.getInstance()) && alarms != null) {
                alarms.set(AlarmManager.RTC_WAKEUP, scan.getTimeInMillis(), pendingIntent(type));
            }
            return;
        }
        if (type != TYPE_SOFT_UPDATE) {
            return;
        }
        Calendar next = readNextTime();
        if (next == null) {
            next = Calendar.getInstance();
            next.add(Calendar.MINUTE, DEFAULT_INTERVAL_MINUTES);
            BalanceStore.setNextConnectTime(context, next);
        }
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent(type));
        }
    }

    /** The alarm of a check went off: runs the check. */
    public void setAlarm(int type) {
        if (type == TYPE_PERIOD_SCAN) {
            // The scan sets the next time itself; the alarm then follows it.
            new Thread() {
                @Override
                public void run() {
                    if (CommonMethod.hasStoragePermission()) {
                        ScanController.Scanner.getInstance(context).scanAll();
                    }
                    schedule(TYPE_PERIOD_SCAN);
                }
            }.start();
            return;
        }
        if (type != TYPE_SOFT_UPDATE) {
            return;
        }
        final ContentValues info = new ContentValues();
        info.put("IMEI", AppInfoUtil.getImei(context));
        info.put("IMSI", AppInfoUtil.getImsi(context));
        info.put("UID", AccountPrefs.getUid(context));
        new UpdateTask(context, new UpdateListener() {
            @Override
            public void onErrorCode(int errorCode) {
                scheduleIn(DEFAULT_INTERVAL_MINUTES);
            }

            @Override
            public void onVersionAvailable(String message) {
                saveAnswer(info);
            }

            @Override
            public void onUpToDate(Vector<String> messages) {
                saveAnswer(info);
            }

            @Override
            public void onDownloadStart(long fileSize) {
            }

            @Override
            public void onDownloadProgress(long downloaded) {
            }
        }).checkVersion(true, info);
    }

    public void cancelAlarm(int type) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.cancel(pendingIntent(type));
        }
    }

    public void cancelAll() {
        cancelAlarm(TYPE_PERIOD_SCAN);
        cancelAlarm(TYPE_SOFT_UPDATE);
    }

    private void saveAnswer(ContentValues info) {
        SpfSettings.setLastSoftUpdateDailyCheckTime(context);
        if (!TextUtils.isEmpty(info.getAsString("AppUpdateSrc"))) {
            int type;
            switch (parse(info.getAsString("AppUpdateNecessary"), 0)) {
                case 11:
                    type = 2;
                    break;
                case 12:
                case 13:
                    type = 1;
                    break;
                default:
                    type = 0;
            }
            BalanceStore.setUpdateType(context, type);
            BalanceStore.putInt(context, EnumJallaRen.appsize,
                    parse(info.getAsString("AppUpdateFileLength"), 0));
            NQSPFManager.getInstance(context).jallarenPrefs.putString(EnumJallaRen.new_version_url,
                    info.getAsString("AppUpdateSrc"));
        }
        scheduleIn(parse(info.getAsString("NextConnectTime"), DEFAULT_INTERVAL_MINUTES));
    }

    private void scheduleIn(int minutes) {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MINUTE, minutes);
        BalanceStore.setNextConnectTime(context, next);
        schedule(TYPE_SOFT_UPDATE);
    }

    private Calendar readNextTime() {
        return parseTime(NQSPFManager.getInstance(context).jallarenPrefs
                .getString(EnumJallaRen.next_softupdate_dialycheck_time, ""));
    }

    private static Calendar parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Calendar next = Calendar.getInstance();
            next.setTime(new SimpleDateFormat(DateFormats.PATTERN, Locale.US).parse(text));
            return next;
        } catch (ParseException e) {
            return null;
        }
    }

    private PendingIntent pendingIntent(int type) {
        Intent intent = new Intent(context, UpdateAlarmReceiver.class);
        intent.putExtra(EXTRA_TYPE, type);
        return PendingIntent.getBroadcast(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static int parse(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
