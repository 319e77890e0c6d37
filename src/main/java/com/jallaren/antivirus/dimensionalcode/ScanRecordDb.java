/*
 * Wraps one SQLite table of scan records behind a writable database opened on demand: each insert
 * and query calls open() first, so a handle that was closed or never opened is reopened, and every
 * public method is synchronized on the instance so threads sharing it take turns.
 */
package com.jallaren.antivirus.dimensionalcode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The history of scanned codes: when (f_time), what kind (f_type: 1 a link, 0 text), the content
 * (f_desc) and the link check's state (f_status). open() before use, close() after.
 */
public class ScanRecordDb {
    private static final String DB_NAME = "qrscan_history.db";
    private static final String TABLE = "scan_record";

    private final Helper helper;
    private SQLiteDatabase db;

    public ScanRecordDb(Context context) {
        // The helper gets the application context, not the caller's.
        helper = new Helper(context.getApplicationContext());
    }

    public synchronized void open() {
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    public synchronized long insertRecord(long time, int type, String text, int status) {
        open();
        ContentValues values = new ContentValues();
        values.put("f_time", time);
        values.put("f_type", type);
        values.put("f_desc", text);
        values.put("f_status", status);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(TABLE, null, values);
    }

    /** The newest records first, at most limit of them. */
    public synchronized Cursor queryRecords(int limit) {
        open();
        // Ties on f_time fall back to _id, so of two records with the same time the later insert
        // comes first; the caller owns the returned cursor and must close it.
        return db.query(TABLE, new String[] {"f_time", "f_type", "f_desc", "f_status"}, null, null,
                null, null, "f_time DESC, _id DESC", String.valueOf(limit));
    }

    public synchronized void close() {
        helper.close();
        db = null;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " f_time INTEGER, f_type INTEGER, f_desc TEXT, f_status INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
