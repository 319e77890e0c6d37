package com.jallaren.antivirus.trafficmonitor;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallaren.antivirus.trafficmonitor.data.DailyTraffic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps the traffic figures per day in the app's own database. They come from
 * android.net.TrafficStats: the phone's mobile-data total, which the monthly limit counts, and each
 * app's bytes (its uid, over all networks). Those counters grow from the phone's start, so each
 * sample stores the growth since the one before under the day it is taken; a counter found lower
 * than before has restarted with the phone and counts from 0.
 */
public class TrafficMonitor {
    /** Row uid of the mobile-data total. */
    public static final int UID_MOBILE = -1;
    /** Row uid of a correction of the period's used traffic, set by hand or by a carrier's reply. */
    public static final int UID_ADJUST = -2;

    private static final String DB_NAME = "traffic_monitor.db";
    private static final String T_DAILY = "daily";
    private static final String T_COUNTERS = "counters";

    private final Context context;
    private final boolean readOnly;
    private DbHelper helper;
    private int[] appUids;

    /**
     * With readOnly true, update() samples nothing.
     */
    public TrafficMonitor(Context context, boolean readOnly) {
        this.context = context.getApplicationContext();
        this.readOnly = readOnly;
        helper = new DbHelper(this.context);
    }

    /**
     * Takes a sample of the mobile total and of every installed app's uid.
     */
    public synchronized void update() {
        if (readOnly || helper == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            record(now, UID_MOBILE, android.net.TrafficStats.getMobileRxBytes(),
                    android.net.TrafficStats.getMobileTxBytes());
            for (int uid : getAppUids()) {
                record(now, uid, android.net.TrafficStats.getUidRxBytes(uid),
                        android.net.TrafficStats.getUidTxBytes(uid));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the growth of one uid's counters since its last sample under the day of when. The
     * first sample of a uid only sets the starting point; a negative counter (not supported on
     * this phone) is skipped.
     */
    synchronized void record(Calendar when, int uid, long rxCounter, long txCounter) {
        if (helper == null || rxCounter < 0 || txCounter < 0) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] uidArg = {String.valueOf(uid)};
        Cursor c = db.query(T_COUNTERS, new String[] {"rx", "tx"}, "uid=?", uidArg, null, null, null);
        try {
            if (c.moveToFirst()) {
                long lastRx = c.getLong(0);
                long lastTx = c.getLong(1);
                long rx = rxCounter >= lastRx ? rxCounter - lastRx : rxCounter;
                long tx = txCounter >= lastTx ? txCounter - lastTx : txCounter;
                if (rx > 0 || tx > 0) {
                    addToDay(db, dayKey(when), uid, rx, tx);
                }
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("rx", rxCounter);
        values.put("tx", txCounter);
        db.insertWithOnConflict(T_COUNTERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Mobile bytes of the billing period that holds now (null for the current time), corrections
     * included.
     */
    public synchronized DataPlanUtil.TrafficUsage getUsage(Calendar now, int billingDay) {
        if (now == null) {
            now = Calendar.getInstance();
        }
        if (helper == null) {
            return new DataPlanUtil.TrafficUsage(0, 0);
        }
        int from = dayKey(DataPlanUtil.getPeriodStart(now, billingDay));
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT TOTAL(rx), TOTAL(tx) FROM " + T_DAILY
                + " WHERE uid IN (?, ?) AND day >= ? AND day <= ?", new String[] {
                String.valueOf(UID_MOBILE), String.valueOf(UID_ADJUST), String.valueOf(from),
                String.valueOf(dayKey(now))});
        try {
            c.moveToFirst();
            return new DataPlanUtil.TrafficUsage(c.getLong(0), c.getLong(1));
        } finally {
            c.close();
        }
    }

    /**
     * Sets the period's used traffic to usedBytes: one correction row on today makes the period's
     * sum equal usedBytes, replacing the period's earlier corrections.
     */
    public synchronized void setUsage(Calendar now, int billingDay, long usedBytes) {
        if (now == null) {
            now = Calendar.getInstance();
        }
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String from = String.valueOf(dayKey(DataPlanUtil.getPeriodStart(now, billingDay)));
        String to = String.valueOf(dayKey(now));
        db.beginTransaction();
        try {
            db.delete(T_DAILY, "uid=? AND day >= ? AND day <= ?",
                    new String[] {String.valueOf(UID_ADJUST), from, to});
            DataPlanUtil.TrafficUsage measured = getUsage(now, billingDay);
            long correction = usedBytes - (measured.received + measured.sent);
            addToDay(db, dayKey(now), UID_ADJUST, correction, 0);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The mobile traffic of the given number of days up to now (null for today), oldest first and
     * today last; a day without traffic gives 0.
     */
    public synchronized List<DailyTraffic> queryDailyTraffic(Calendar now, int days) {
        if (now == null) {
            now = Calendar.getInstance();
        }
        List<DailyTraffic> list = new ArrayList<DailyTraffic>(Math.max(days, 0));
        Calendar day = DataPlanUtil.startOfDay(now);
        day.add(Calendar.DAY_OF_MONTH, -(days - 1));
        for (int i = 0; i < days; i++) {
            DailyTraffic traffic = new DailyTraffic();
            traffic.day = dayKey(day);
            list.add(traffic);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (helper == null || list.isEmpty()) {
            return list;
        }
        Cursor c = helper.getReadableDatabase().query(T_DAILY, new String[] {"day", "rx", "tx"},
                "uid=? AND day >= ? AND day <= ?", new String[] {String.valueOf(UID_MOBILE),
                        String.valueOf(list.get(0).day), String.valueOf(dayKey(now))},
                null, null, null);
        try {
            while (c.moveToNext()) {
                for (DailyTraffic traffic : list) {
                    if (traffic.day == c.getInt(0)) {
                        traffic.downloadBytes = c.getLong(1);
                        traffic.uploadBytes = c.getLong(2);
                    }
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Each app uid's bytes summed over the days from from to to, most traffic first. Uids with
     * nothing stored are left out.
     */
    public synchronized List<TrafficRecord> queryAppTraffic(Calendar from, Calendar to) {
        List<TrafficRecord> list = new ArrayList<TrafficRecord>();
        if (helper == null) {
            return list;
        }
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT uid, TOTAL(rx), TOTAL(tx) FROM "
                + T_DAILY + " WHERE uid >= 0 AND day >= ? AND day <= ? GROUP BY uid",
                new String[] {String.valueOf(dayKey(from)), String.valueOf(dayKey(to))});
        try {
            while (c.moveToNext()) {
                if (c.getLong(1) + c.getLong(2) > 0) {
                    list.add(new TrafficRecord(c.getInt(0), c.getLong(1), c.getLong(2)));
                }
            }
        } finally {
            c.close();
        }
        Collections.sort(list, new Comparator<TrafficRecord>() {
            @Override
            public int compare(TrafficRecord a, TrafficRecord b) {
                long diff = (b.rxBytes + b.txBytes) - (a.rxBytes + a.txBytes);
                return diff > 0 ? 1 : diff < 0 ? -1 : 0;
            }
        });
        return list;
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public void release() {
        close();
    }

    /** yyyymmdd of c's date, e.g. 20240315. */
    static int dayKey(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
                + c.get(Calendar.DAY_OF_MONTH);
    }

    private static void addToDay(SQLiteDatabase db, int day, int uid, long rx, long tx) {
        db.execSQL("INSERT OR IGNORE INTO " + T_DAILY + " (day, uid, rx, tx) VALUES (?, ?, 0, 0)",
                new Object[] {day, uid});
        db.execSQL("UPDATE " + T_DAILY + " SET rx = rx + ?, tx = tx + ? WHERE day = ? AND uid = ?",
                new Object[] {rx, tx, day, uid});
    }

    /** The uids of the installed apps, read once. */
    private int[] getAppUids() {
        if (appUids == null) {
            Set<Integer> uids = new TreeSet<Integer>();
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                uids.add(info.uid);
            }
            appUids = new int[uids.size()];
            int i = 0;
            for (Integer uid : uids) {
                appUids[i++] = uid;
            }
        }
        return appUids;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_DAILY + " (day INTEGER NOT NULL, uid INTEGER NOT NULL,"
                    + " rx INTEGER NOT NULL, tx INTEGER NOT NULL, PRIMARY KEY (day, uid))");
            db.execSQL("CREATE TABLE " + T_COUNTERS + " (uid INTEGER PRIMARY KEY,"
                    + " rx INTEGER NOT NULL, tx INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
