package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.sort.SortableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps the user has dealt with after a scan flagged them: put on the ignore list, or given a
 * state (0 once an uninstall was started from the result screen, 1 once the real-time monitor has
 * met the app again after that). Kept in the SharedPreferences file "app_scan_results", one entry
 * per package. The static readers answer from what getInstance, load or init last read.
 * It is also the app's own SQLite file for call blocking: the black and white lists
 * (nq_black_white), the intercepted calls (nq_calllog), the blocked SMS (nq_sms) and the number
 * tags (nq_tag_class, nq_tag); NqDatabase opens one table of it.
 */
public class AppScanResults extends SQLiteOpenHelper {
    /** The database file, also looked for by antiharass.db.CallBlockTableChecker. */
    public static final String DB_NAME = "nq_antiharass.db";
    private static final int DB_VERSION = 1;

    private static final String PREFS = "app_scan_results";
    private static final int NO_STATE = -1;

    /** A package's entry. */
    public static class WhitelistEntry {
        public String packageName;
        public String name;
        public boolean ignored;
        /** -1 when only ignored. */
        public int status = NO_STATE;
    }

    /** An entry as a row of the ignore list (sorted by app name), with the icon loaded for it. */
    public static class AppScanItem extends WhitelistEntry implements SortableItem {
        public Drawable icon;
        /** 0 until an icon load has been started for the row. */
        public int iconLoadState;

        @Override
        public Object getSortKey() {
            return name;
        }
    }

    private static AppScanResults instance;

    private final Context appContext;
    private final Map<String, AppScanItem> entries = new HashMap<String, AppScanItem>();

    private AppScanResults(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
        read();
    }

    public static synchronized AppScanResults getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new AppScanResults(app);
        }
        return instance;
    }

    /** Reads the entries again from storage. */
    public static synchronized void load(Context context) {
        getInstance(context).read();
    }

    public static boolean isIgnored(String packageName) {
        WhitelistEntry entry = find(packageName);
        return entry != null && entry.ignored;
    }

    /** The app has an entry: it was ignored or an uninstall was started for it. */
    public static boolean isHandled(String packageName) {
        return find(packageName) != null;
    }

    public static void removeFromIgnoreList(String packageName) {
        AppScanResults results = instance;
        if (results == null) {
            return;
        }
        synchronized (results) {
            AppScanItem entry = results.entries.get(packageName);
            if (entry == null) {
                return;
            }
            entry.ignored = false;
            if (entry.status == NO_STATE) {
                results.entries.remove(packageName);
            }
            results.write(packageName, entry.status == NO_STATE ? null : entry);
        }
    }

    private static WhitelistEntry find(String packageName) {
        AppScanResults results = instance;
        if (results == null || packageName == null) {
            return null;
        }
        synchronized (results) {
            return results.entries.get(packageName);
        }
    }

    /**
     * Puts the app on the ignore list; false when it is not installed.
     */
    public synchronized boolean addIgnore(String packageName) {
        String label = labelOf(packageName);
        if (label == null) {
            return false;
        }
        AppScanItem entry = entryFor(packageName);
        entry.name = label;
        entry.ignored = true;
        write(packageName, entry);
        return true;
    }

    public synchronized void setState(String packageName, int state) {
        AppScanItem entry = entryFor(packageName);
        entry.status = state;
        if (entry.name == null) {
            entry.name = labelOf(packageName);
        }
        write(packageName, entry);
    }

    /** The app's entry, or null. */
    public synchronized WhitelistEntry getResult(String packageName) {
        return packageName == null ? null : entries.get(packageName);
    }

    /** The ignored apps as result rows. */
    public synchronized List<ResultItem> getIgnoredItems() {
        List<ResultItem> items = new ArrayList<ResultItem>();
        for (AppScanItem entry : entries.values()) {
            if (entry.ignored) {
                ResultItem item = new ResultItem();
                item.type = 2;
                item.packageName = entry.packageName;
                item.programName = entry.name;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The entries with the given ignore flag (1 ignored, 0 not); with installedOnly 1, only those
     * of apps still installed.
     */
    public synchronized List<AppScanItem> getResults(int ignored, int installedOnly) {
        List<AppScanItem> items = new ArrayList<AppScanItem>();
        for (AppScanItem entry : entries.values()) {
            if (entry.ignored != (ignored == 1)) {
                continue;
            }
            if (installedOnly == 1 && labelOf(entry.packageName) == null) {
                continue;
            }
            items.add(entry);
        }
        return items;
    }

    /** Drops the entries of apps no longer installed that are not on the ignore list. */
    synchronized void pruneUninstalled() {
        for (AppScanItem entry : new ArrayList<AppScanItem>(entries.values())) {
            if (!entry.ignored && labelOf(entry.packageName) == null) {
                entries.remove(entry.packageName);
                write(entry.packageName, null);
            }
        }
    }

    private AppScanItem entryFor(String packageName) {
        AppScanItem entry = entries.get(packageName);
        if (entry == null) {
            entry = new AppScanItem();
            entry.packageName = packageName;
            entries.put(packageName, entry);
        }
        return entry;
    }

    /** The app's label, or null when it is not installed. */
    private String labelOf(String packageName) {
        PackageManager pm = appContext.getPackageManager();
        try {
            return String.valueOf(pm.getApplicationInfo(packageName, 0).loadLabel(pm));
        } catch (Exception e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** An entry is stored as "status,ignored,name". */
    private synchronized void read() {
        entries.clear();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            String[] parts = String.valueOf(e.getValue()).split(",", 3);
            if (parts.length < 3) {
                continue;
            }
            AppScanItem entry = new AppScanItem();
            entry.packageName = e.getKey();
            try {
                entry.status = Integer.parseInt(parts[0]);
            } catch (NumberFormatException ex) {
                entry.status = NO_STATE;
            }
            entry.ignored = "1".equals(parts[1]);
            entry.name = parts[2].length() == 0 ? null : parts[2];
            entries.put(entry.packageName, entry);
        }
    }

    private void write(String packageName, WhitelistEntry entry) {
        SharedPreferences.Editor editor = prefs().edit();
        if (entry == null) {
            editor.remove(packageName);
        } else {
            editor.putString(packageName, entry.status + "," + (entry.ignored ? "1" : "0") + ","
                    + (entry.name == null ? "" : entry.name));
        }
        editor.apply();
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
