package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite file for call blocking: the black and white lists (nq_black_white), the
 * intercepted calls (nq_calllog), the blocked SMS (nq_sms) and the number tags (nq_tag_class,
 * nq_tag). One instance per process; NqDatabase opens one table of it.
 */
public class AppScanResults extends SQLiteOpenHelper {

    /** The database file, also looked for by antiharass.db.CallBlockTableChecker. */
    public static final String DB_NAME = "nq_antiharass.db";
    private static final int DB_VERSION = 1;

    private static AppScanResults instance;

    private AppScanResults(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized AppScanResults getInstance(Context context) {
        if (instance == null) {
            instance = new AppScanResults(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // type: 1 black list, 0 white list.
        db.execSQL("create table if not exists nq_black_white ("
                + "_id integer primary key autoincrement, type integer, name text, address text)");
        // reason and contact_id are this app's own; the transfer reads the other columns.
        db.execSQL("create table if not exists nq_calllog ("
                + "_id integer primary key autoincrement, type integer, name text, address text,"
                + " read integer default 0, date integer, duration integer, reason integer,"
                + " contact_id integer)");
        db.execSQL("create table if not exists nq_sms ("
                + "_id integer primary key autoincrement, type integer, name text, address text,"
                + " read integer default 0, date integer, body text, threadId integer)");
        db.execSQL("create table if not exists nq_tag_class ("
                + "_id integer primary key autoincrement, name text, is_preset text)");
        db.execSQL("create table if not exists nq_tag ("
                + "_id integer primary key autoincrement, class_id integer, number text,"
                + " tag_name text, tag_count text, use_mark integer, is_preset text,"
                + " upload_status integer, update_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
