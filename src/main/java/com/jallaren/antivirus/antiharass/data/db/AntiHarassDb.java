/*
 * Stores, for each package, the time it was last opened, in the one table app_log of
 * nq_app_log.db. The package name is the primary key, so inserting a name already present fails
 * and update is how its time changes. delete drops a row only when its time is at or after a
 * cut-off, and the caller closes the helper when done, as CallLogCleaner does.
 */
package com.jallaren.antivirus.antiharass.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallaren.antivirus.antiharass.model.AppLog;

/**
 * The app-use log MainService keeps: one row per package with the time it was last opened.
 */
public class AntiHarassDb extends SQLiteOpenHelper {
    static final String DB_NAME = "nq_app_log.db";
    static final String TABLE = "app_log";
    private static final int VERSION = 1;

    public AntiHarassDb(Context context) {
        // The helper keeps the application context, so an activity passed in is not held.
        super(context.getApplicationContext(), DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on packge_name allows one row per package; a second insert of the same
        // name makes insert return -1.
        db.execSQL("CREATE TABLE " + TABLE + " (packge_name TEXT PRIMARY KEY, use_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean exists(String packageName) {
        Cursor c = getReadableDatabase().query(TABLE, new String[] {"packge_name"},
                "packge_name=?", new String[] {packageName}, null, null, null);
        try {
            // True when a row matches, which with the primary key means exactly one.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public long insert(AppLog log) {
        return getWritableDatabase().insert(TABLE, null, values(log));
    }

    public int update(AppLog log) {
        // Returns the number of rows changed, which is 0 when the package has no row yet.
        return getWritableDatabase().update(TABLE, values(log), "packge_name=?",
                new String[] {log.getPackge_name()});
    }

    /** Drops the package's row if it was last opened at or after the given time. */
    public int delete(String packageName, long since) {
        // The time is bound as text, but SQLite compares it as a number against the INTEGER
        // column: with since 500, a row at 1000 goes and a row at 400 stays.
        return getWritableDatabase().delete(TABLE, "packge_name=? AND use_time>=?",
                new String[] {packageName, String.valueOf(since)});
    }

    private static ContentValues values(AppLog log) {
        ContentValues values = new ContentValues();
        // Both columns are put, so update also writes the key, with the same name it matched on.
        values.put("packge_name", log.getPackge_name());
        values.put("use_time", log.getUse_time());
        return values;
    }
}
