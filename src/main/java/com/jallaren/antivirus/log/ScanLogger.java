package com.jallaren.antivirus.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import scan.report.LogDatabase;

/**
 * Writes a counted event into the app's event log (logs.db in the given folder, the table of
 * {@link LogDatabase}): a row of the category with its number in t_number, which
 * LogDatabase.readNumber reads back for the category. Each category keeps its newest 100 rows.
 */
public abstract class ScanLogger {
    private static final int KEPT_ROWS = 100;

    public static synchronized void log(int category, int number, String description, String path) {
        // LogDatabase makes the file with its table the first time.
        LogDatabase schema = new LogDatabase();
        SQLiteDatabase db = null;
        try {
            schema.open(path);
            schema.close();
            db = SQLiteDatabase.openDatabase(path + "/logs.db", null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues values = new ContentValues();
            values.put("t_category", category);
            values.put("t_type", 0);
            values.put("t_descript", description);
            values.put("t_number", number);
            values.put("t_time", schema.currentTimestamp());
            db.insert("logs", null, values);
            trim(db, category);
        } catch (RuntimeException e) {
            // the log is best effort, as LogDatabase's own writes are
        } finally {
            schema.close();
            if (db != null) {
                db.close();
            }
        }
    }

    private static void trim(SQLiteDatabase db, int category) {
        String[] args = {String.valueOf(category)};
        Cursor cursor = db.rawQuery("select t_time from logs where t_category=? order by t_time DESC limit "
                + KEPT_ROWS, args);
        String oldestKept = null;
        try {
            if (cursor.getCount() >= KEPT_ROWS && cursor.moveToLast()) {
                oldestKept = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (oldestKept != null) {
            db.delete("logs", "t_category=? and t_time < ?", new String[]{args[0], oldestKept});
        }
    }
}
