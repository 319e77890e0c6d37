// Stand-in for com.cyroza.engine.AVLEngine, the entry class of the AVL antivirus engine SDK (the
// SDK is not available). It keeps the virus database and its version, and updates it from the
// update source that a setting names.
package com.cyroza.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

/**
 * The database lives in the app's files as avl/virus.db; on first use it is copied there from the
 * assets (avl/virus.db), and again when the app ships a newer one. Its version is the word after
 * "version" on its own line; versions compare as strings ("20240301.01" &lt; "20240315.01").
 *
 * The update source is named in the SharedPreferences file "avl_engine", key "update_source": a
 * URL (http:, https:, file:) or a folder, holding the newest database as virus.db. An update that
 * finds a newer database there puts it in place and keeps the one it replaced as
 * avl/virus.db.bak. Callbacks run on the main thread.
 */
public class AVLEngine {
    public static final String PREFS = "avl_engine";
    public static final String KEY_UPDATE_SOURCE = "update_source";

    private static final String DIR = "avl";
    private static final String DB = "virus.db";
    private static final String ASSET = "avl/virus.db";

    private static Context appContext;
    private static volatile String version;
    /** Raised by stopUpdate; an update started under an older value ends without a word. */
    private static volatile int generation;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Makes the database ready: copies the shipped one when there is none yet or the shipped one
     * is newer. Returns 0, or -1 when there is no database.
     */
    public static synchronized int init(Context context) {
        appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        File db = dbFile();
        String installed = db.isFile() ? readVersion(db) : null;
        String shipped = null;
        try {
            shipped = readVersion(new InputStreamReader(appContext.getAssets().open(ASSET), "UTF-8"));
        } catch (IOException e) {
            // no database in the assets
        }
        if (shipped != null && (installed == null || shipped.compareTo(installed) > 0)) {
            try {
                InputStream in = appContext.getAssets().open(ASSET);
                try {
                    copy(in, db);
                } finally {
                    in.close();
                }
                installed = shipped;
            } catch (IOException e) {
                // the installed database, if any, stays
            }
        }
        version = installed;
        return installed == null ? -1 : 0;
    }

    public static String getVirusDatabaseVersion() {
        return version;
    }

    /**
     * Fetches the database from the update source and puts it in place if it is newer.
     */
    public static void update(final AVLUpdateCallback callback) {
        final int started = generation;
        new Thread("AVLEngine-update") {
            @Override
            public void run() {
                post(started, new Runnable() {
                    public void run() {
                        callback.updateStart();
                    }
                });
                final int result = runUpdate(started, callback);
                if (result != Integer.MIN_VALUE) {
                    post(started, new Runnable() {
                        public void run() {
                            callback.updateEnd(result);
                        }
                    });
                }
            }
        }.start();
    }

    /** Integer.MIN_VALUE when stopped. */
    private static int runUpdate(int started, final AVLUpdateCallback callback) {
        Context context = appContext;
        if (context == null) {
            return -1;
        }
        File tmp = new File(dbFile().getPath() + ".tmp");
        try {
            URLConnection connection = sourceUrl(context).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (generation != started) {
                        return Integer.MIN_VALUE;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = length > 0 ? (int) Math.min(100, done * 100 / length) : 0;
                    if (percent != shown) {
                        shown = percent;
                        post(started, new Runnable() {
                            public void run() {
                                callback.updateProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            post(started, new Runnable() {
                public void run() {
                    callback.updateProgress(100);
                }
            });
            String fetched = readVersion(tmp);
            if (fetched == null) {
                return -1;
            }
            synchronized (AVLEngine.class) {
                if (generation != started) {
                    return Integer.MIN_VALUE;
                }
                String current = version;
                if (current == null || fetched.compareTo(current) > 0) {
                    File db = dbFile();
                    File backup = new File(db.getParentFile(), DB + ".bak");
                    backup.delete();
                    if (db.exists() && !db.renameTo(backup)) {
                        return -1;
                    }
                    if (!tmp.renameTo(db)) {
                        return -1;
                    }
                    version = fetched;
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            tmp.delete();
        }
    }

    /**
     * Reads the version of the database at the update source and says whether it is newer.
     */
    public static void checkUpdate(final AVLUpdateCheckCallBack callback) {
        final int started = generation;
        new Thread("AVLEngine-check") {
            @Override
            public void run() {
                post(started, new Runnable() {
                    public void run() {
                        callback.updateCheckStart();
                    }
                });
                AVLCheckUpdate found = null;
                Context context = appContext;
                if (context != null) {
                    try {
                        String remote = readVersion(new InputStreamReader(
                                sourceUrl(context).openStream(), "UTF-8"));
                        if (remote != null) {
                            found = new AVLCheckUpdate();
                            String current = version;
                            found.virusLibUpdate = current == null || remote.compareTo(current) > 0 ? 1 : 0;
                        }
                    } catch (IOException e) {
                        // the source cannot be read: nothing is known
                    }
                }
                final AVLCheckUpdate result = found;
                post(started, new Runnable() {
                    public void run() {
                        callback.updateCheckEnd(result);
                    }
                });
            }
        }.start();
    }

    /** Stops a running update or check; it then calls back no more. */
    public static void stopUpdate() {
        generation++;
    }

    private static void post(final int started, final Runnable r) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (generation == started) {
                    r.run();
                }
            }
        });
    }

    private static File dbFile() {
        File dir = new File(appContext.getFilesDir(), DIR);
        dir.mkdirs();
        return new File(dir, DB);
    }

    private static URL sourceUrl(Context context) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String source = prefs.getString(KEY_UPDATE_SOURCE, null);
        if (source == null || source.length() == 0) {
            throw new IOException("no update source");
        }
        if (source.contains(":")) {
            return new URL(source.endsWith("/") ? source + DB : source + "/" + DB);
        }
        return new File(source, DB).toURI().toURL();
    }

    private static String readVersion(File file) {
        try {
            return readVersion(new FileReader(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readVersion(Reader source) throws IOException {
        BufferedReader reader = new BufferedReader(source);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && parts[0].equals("version")) {
                    return parts[1];
                }
            }
            return null;
        } finally {
            reader.close();
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        File tmp = new File(to.getPath() + ".new");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(to)) {
            tmp.delete();
            throw new IOException("cannot replace " + to);
        }
    }
}
