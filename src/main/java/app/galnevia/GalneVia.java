/*
 * Stores per-package rows in a SQLite table of package name, category, type, installed and
 * needReport values, reached through one shared instance that opens a single writable database on
 * first use. savePackage looks up the name and category pair first, then updates that row or
 * inserts a new one. Rows are read back as PackageRecord objects or as counts. Category listings
 * and counts include only rows with installed=1 whose type is not 2, and listings add the app
 * label from PackageManager. resetInstalled clears the installed flag on every row,
 * updateInstalled sets it per package name, and the three transaction methods can wrap such
 * batches.
 */
package app.galnevia;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import app.sort.SortItem;

import com.jallaren.antivirus.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GalneVia {
    /**
     * Row view built by the query methods. Neither query method sets icon or flags, and only
     * getPackagesByCategory sets label.
     */
    public static class PackageRecord implements SortItem {
        public String packageName;
        public String label;
        public Drawable icon;
        public long id;
        public int type;
        public int category;
        public int flags;
        
        /**
         * Sorts by label, which stays null when the package could not be resolved.
         */
        @Override
        public Object getSortKey() {
            return label;
        }
        
    }

    public static class DbHelper extends SQLiteOpenHelper {

        private static final String createTableSql;
        
        static {
            // The unique pair (package_name, category) allows a package once per category, so
            // inserting a duplicate pair fails; savePackage looks the pair up first for this
            // reason.
            StringBuffer sql = new StringBuffer("create table if not exists  ");
            sql.append("packages").append("(")
                .append("_id").append(" integer primary key autoincrement ")
                .append(",")
                .append("category").append(" integer ")
                .append(",")
                .append("type").append(" integer ")
                .append(",")
                .append("installed").append(" integer default 0")
                .append(",")
                .append("needReport").append(" integer default 0")
                .append(",")
                .append("package_name").append(" text ")
                .append(",")
                .append("unique ")
                .append("(")
                .append("package_name")
                .append(",")
                .append("category")
                .append(")")
                .append(");");
            createTableSql = sql.toString();
        }

        public DbHelper(Context context) {
            // Database version 1; raising it runs onUpgrade, which drops the table and every row
            // in it.
            super(context, "nq_protect.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (db == null) return;
            db.execSQL(createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (db == null) return;
            // Any version increase discards existing data and recreates an empty table instead of
            // migrating rows.
            if (newVersion > oldVersion) {
                StringBuilder dropTableSql = new StringBuilder("drop table if exists ");
                dropTableSql.append("packages").append(";");
                db.execSQL(dropTableSql.toString());
                onCreate(db);
            }
        }
    }

    private Context context;
    private static GalneVia instance = null;
    private static Object lock = new Object();
    private DbHelper dbHelper = null;
    private SQLiteDatabase database = null;

    /**
     * The writable database is opened once here, and the other methods use it directly; the lock
     * guards only this setup.
     */
    private GalneVia(Context context) {
        this.context = context;
        synchronized (lock) {
            dbHelper = new DbHelper(this.context);
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context passed on later
     * calls is ignored.
     */
    public synchronized static GalneVia getInstance(Context context) {
        if (null == instance) {
            instance = new GalneVia(context);
        }
        return instance;
    }

    /**
     * Rewrites every column except needReport on the row with this _id and returns false when no
     * row has that id. Changing name and category to a pair another row already holds is rejected
     * by the unique constraint.
     */
    public boolean updatePackage(long id, String packge, int category, int type, int installed) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("type", type);
        values.put("package_name", packge);
        values.put("installed", installed);
        return database.update("packages", values, "_id=" + id, null) > 0;
    }

    public boolean savePackage(String packge, int category, int type, int installed, int needReport) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("type", type);
        values.put("package_name", packge);
        values.put("installed", installed);
        values.put("needReport", needReport);
        // An existing row for this name and category is updated in place, keeping its _id;
        // otherwise a new row is inserted, and insert returns -1 on failure, giving false.
        PackageRecord record = findPackage(packge, category);
        if (null == record) {
            long id = database.insert("packages", null, values);
            return id != -1;
        } else {
            int count = database.update("packages", values, "_id=" + record.id, null);
            return count > 0;
        }
    }

    /**
     * Returns the lowest-_id row for this name and category, or null if none. The unique pair
     * means at most one row matches.
     */
    public PackageRecord findPackage(String packge, int category) {
        PackageRecord record = null;
        Cursor c = database.query("packages", null,
                "package_name=? AND category=" + category,
                new String[] { packge }, null, null, "_id ASC");
        if (c != null) {
            if (c.moveToFirst()) {
                record = new PackageRecord();
                record.packageName = c.getString(c.getColumnIndex("package_name"));
                record.category = c.getInt(c.getColumnIndex("category"));
                record.type = c.getInt(c.getColumnIndex("type"));
                record.id = c.getLong(c.getColumnIndex("_id"));
            }
            c.close();
        }
        return record;
    }

    public int countByCategory(int category) {
        int count = 0;
        // Counts installed rows in the category whose type is not 2, e.g. three rows with
        // installed 1,1,0 and types 2,1,1 count 1.
        String selection = "category=" + category + " AND installed=1 AND type!=2";
        Cursor c = database.query("packages",
                new String[] { "_id" }, selection, null, null, null, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    public int countNeedReport() {
        int count = 0;
        // Counts rows in every category, ignoring installed and type.
        String selection = "needReport=1";
        Cursor c = database.query("packages",
                new String[] { "_id" }, selection, null, null, null, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    public List getPackagesByCategory(int category) {
        List list = new ArrayList();
        // Same filter as countByCategory, so for the same table contents the list size equals that
        // count.
        String selection = "category=" + category + " AND installed=1 AND type!=2";
        Cursor c = database.query("packages", null, selection, null, null, null,
                "_id ASC");
        if (c != null) {
            LogUtils.logVerbose("ProtectionDataManager", "c != null +size=" + c.getCount());
            PackageManager pm = context.getPackageManager();
            if (c.moveToFirst()) {
                do {
                    PackageRecord record = new PackageRecord();
                    record.packageName = c.getString(c.getColumnIndex("package_name"));
                    record.category = c.getInt(c.getColumnIndex("category"));
                    record.type = c.getInt(c.getColumnIndex("type"));
                    record.id = c.getLong(c.getColumnIndex("_id"));
                    try {
                        // Flags 0 requests only basic package info; loadLabel gives the display
                        // name used as the sort key. A package PackageManager cannot find is still
                        // added, with a null label.
                        PackageInfo pi = pm.getPackageInfo(record.packageName,
                                0);
                        record.label = pi.applicationInfo.loadLabel(pm).toString();

                    } catch (PackageManager.NameNotFoundException e) {
                        // package no longer installed: label stays null
                    }
                    list.add(record);
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * Deletes only the row for this name and category; the same name under other categories stays.
     */
    public boolean removePackage(String pkg, int category) {
        return database.delete("packages", "package_name= ? AND category=" + category,
                new String[] { pkg }) > 0;
    }

    /**
     * Call begin, then mark, then end, with end in a finally block. Changes made in between are
     * committed only if markTransactionSuccessful ran before endTransaction; otherwise they are
     * rolled back.
     */
    public void beginTransaction() {
        if (database != null) {
            database.beginTransaction();
        }
    }

    public void markTransactionSuccessful() {
        if (database != null) {
            database.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (database != null) {
            database.endTransaction();
        }
    }

    /**
     * No where clause, so installed becomes 0 on every row in all categories.
     */
    public void resetInstalled() {
        ContentValues rcv = new ContentValues();
        rcv.put("installed", 0);
        database.update("packages", rcv, null, null);
    }

    /**
     * Matches the name in every category, so one call can change several rows; returns true if any
     * row changed.
     */
    public boolean updateInstalled(String pkg, int installed) {
        ContentValues ucv = new ContentValues();
        ucv.put("installed", installed);
        return database.update("packages", ucv, "package_name= ?",
                new String[] { pkg }) > 0;
    }
}
