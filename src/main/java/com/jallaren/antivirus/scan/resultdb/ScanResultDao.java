/*
 * Keeps the unhandled threats in one SQLite table, keyed by type plus package name or path.
 * saveRecord writes a row and replaces any earlier row with the same key. removeRecord and
 * removePath delete rows by type and column. getRecords reads every row back in the order found
 * and passes each through ScanCommon.describe. Every public method reaches the database through
 * db(), which shares a single helper per application context.
 */
package com.jallaren.antivirus.scan.resultdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;

import java.util.ArrayList;

/**
 * The threats scans have found and that are not yet dealt with, kept across runs (scan_results.db):
 * one row per app (type 2, by package name) or file (type 1, by path).
 */
public class ScanResultDao extends SQLiteOpenHelper {
    private static final String TABLE = "scan_result";
    private static ScanResultDao instance;
    private final Context appContext;

    private ScanResultDao(Context appContext) {
        super(appContext, "scan_results.db", null, 1);
        this.appContext = appContext;
    }

    /**
     * Synchronized, so two threads calling this at once cannot each build a helper.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        // Compares contexts by identity, so a different application context replaces the cached
        // helper.
        if (instance == null || instance.appContext != app) {
            instance = new ScanResultDao(app);
        }
        // On the first open, the helper runs onCreate, which makes the table.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (item_key TEXT PRIMARY KEY, type INTEGER,"
                + " package_name TEXT, program_name TEXT, file_name TEXT, full_path TEXT,"
                + " virus_name TEXT, file_size INTEGER, found_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String keyOf(ResultItem item) {
        // The prefix keeps an app and a file with the same text apart. For example, package
        // com.example.x gives key "2:com.example.x", and path /sdcard/x.apk gives
        // "1:/sdcard/x.apk".
        return item.type == 2 ? "2:" + item.packageName : "1:" + item.fullPath;
    }

    /** Stores the threat, replacing an earlier row for the same app or file. */
    public static void saveRecord(Context context, ResultItem item) {
        ContentValues values = new ContentValues();
        values.put("item_key", keyOf(item));
        values.put("type", item.type);
        values.put("package_name", item.packageName);
        values.put("program_name", item.programName);
        values.put("file_name", item.fileName);
        values.put("full_path", item.fullPath);
        values.put("virus_name", item.virusName);
        values.put("file_size", item.fileSize);
        // The time is stamped on every save, so saving the same app again moves its row to the end
        // of getRecords' order.
        values.put("found_time", System.currentTimeMillis());
        // On a clashing item_key, REPLACE deletes the old row and inserts this one, so each app or
        // file keeps a single row.
        db(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Forgets the app's row. */
    public static void removeRecord(Context context, String packageName) {
        // Matches on the package_name column rather than the key, so it removes every type-2 row
        // carrying that name.
        db(context).delete(TABLE, "type = 2 AND package_name = ?", new String[] {packageName});
    }

    /** Forgets the file's row. */
    public static void removePath(Context context, String path) {
        db(context).delete(TABLE, "type = 1 AND full_path = ?", new String[] {path});
    }

    /** Every stored threat, oldest first. */
    public static ArrayList<ResultItem> getRecords(Context context) {
        ArrayList<ResultItem> items = new ArrayList<ResultItem>();
        Cursor c = db(context).query(TABLE, new String[] {"type", "package_name", "program_name",
                "file_name", "full_path", "virus_name", "file_size"}, null, null, null, null,
                "found_time");
        try {
            while (c.moveToNext()) {
                ResultItem item = new ResultItem();
                item.type = c.getInt(0);
                item.packageName = c.getString(1);
                item.programName = c.getString(2);
                item.fileName = c.getString(3);
                item.fullPath = c.getString(4);
                item.virusName = c.getString(5);
                item.fileSize = c.getLong(6);
                ScanCommon.describe(context, item);
                items.add(item);
            }
        } finally {
            // Closing in finally releases the cursor even when describe or a read throws.
            c.close();
        }
        return items;
    }
}
