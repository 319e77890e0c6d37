package com.jallaren.antivirus.antiharass.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import com.jallaren.antivirus.scan.AppScanResults;

/**
 * Whether this app holds call-blocking data of its own: its blocking database exists and has the
 * black/white list table. The check opens the file read-only and never creates it.
 */
public class CallBlockTableChecker {

    private final Context context;

    public CallBlockTableChecker(Context context) {
        this.context = context;
    }

    public boolean tableExists() {
        File file = context.getDatabasePath(AppScanResults.DB_NAME);
        if (!file.exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.rawQuery("select count(1) from sqlite_master where type=? and name=?",
                    new String[] {"table", "nq_black_white"});
            try {
                return c.moveToFirst() && c.getInt(0) > 0;
            } finally {
                c.close();
            }
        } catch (SQLiteException e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
