/*
 * Finds APK installation files on external storage, keeps them in a list, and installs or deletes
 * chosen ones, reporting each stage to a Handler as numbered messages. On Android 10 and later the
 * scan walks a persisted document tree the user granted (setTreeUri or loadSavedTreeUri). Before
 * that it walks the mounted storage paths as plain files. ScanTask first maps installed packages
 * to their versions, then hands top-level entries to a five-thread pool of ScanWorkers; these walk
 * each subtree and publish parsed ApkItems to the UI thread, where addItem appends them under
 * listLock. A receiver registered in the constructor updates item states on package changes and
 * restarts the scan on media changes, while the volatile stopped flag lets stop() end running work
 * early.
 */
package com.jallaren.antivirus.softwaremanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.AndroidVersion;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.SettingsUtil;
import com.jallaren.antivirus.util.StorageUtil;
import com.jallaren.antivirus.util.TextTrimmer;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import com.jallaren.android.PackageUtil;
import packages.PackageListUtil;
import com.jallaren.antivirus.scan.WhiteListManager;
import memory.MemoryInfo;
import apkparser.ApkParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApkManager {

    /* Scanning for installation files */
    private List apkList;
    /**
     * Shared by all instances; loaded lazily by loadDefaultIcon and set back to null by release,
     * so the next call loads it again.
     */
    private static Drawable defaultIcon;
    /**
     * Created by registerReceivers and unregistered by release through unregisterReceiver.
     */
    private BroadcastReceiver packageReceiver;
    private Activity activity;
    private Handler handler;
    /**
     * Root of the granted document tree, set by setTreeUri; scanDocumentTree returns without
     * scanning while it is null.
     */
    private DocumentFile rootDocument;
    /**
     * Volatile because stop() writes it on the caller's thread while the scan task and its worker
     * threads poll it; constructing a new ScanTask sets it back to false.
     */
    private volatile boolean stopped;
    private final int startCount = 5;
    /**
     * Removed from a document URI's last path segment before the backup-directory prefix test, so
     * "primary:Download" is compared as "Download".
     */
    private final String primaryPrefix = "primary:";
    private final int batchSize = 50;
    /**
     * Guards apkList and totalSize in addItem, removeItem and the media-change clear in the
     * receiver.
     */
    private final Object listLock = new Object();
    /**
     * Guards every read and write of iconCache, including trimming and clearing.
     */
    private final Object cacheLock = new Object();
    /**
     * cacheIcon stores a new icon only while the cache holds fewer than this many entries.
     */
    private final int maxCacheSize = 100;
    /**
     * Thread count of the icon-loading executor; scanning uses its own separate pools.
     */
    private final int poolSize = 3;
    /**
     * Serializes the scan workers' item processing (whitelist check, version lookup,
     * publishProgress) and their scannedCount increments.
     */
    private final Object dataLock = new Object();

    /**
     * Set true when a ScanTask finishes, stopped or not, and false when a media change restarts
     * the scan; startScan returns it.
     */
    private boolean loaded = false;
    /**
     * Sum of the sizes of listed items; reset to zero in ScanTask.onPreExecute and adjusted by
     * addItem and removeItem.
     */
    private long totalSize = 0L;
    /**
     * Whitelist loaded at the start of each scan; a found file whose path is in it is skipped
     * unless its item is protected.
     */
    private List pendingList = null;
    /**
     * Number of ScanWorkers that have finished; the scan methods poll it until it equals the
     * number of work items.
     */
    private volatile int scannedCount = 0;

    /**
     * Runs IconLoader jobs from getIcon; release shuts it down.
     */
    private ExecutorService executor = null;
    /**
     * Maps package name to Drawable in insertion order, so trimIconCache removes the oldest
     * entries first.
     */
    private LinkedHashMap iconCache = null;

    /**
     * Load the default icon.
     */
    public static Drawable loadDefaultIcon(Context context) {

        // Loads only when nothing is loaded yet and a context is given; with a null context and no
        // icon loaded, null is returned.
        if (defaultIcon == null && context != null) {

            defaultIcon = new WeakReference<Drawable>(
                    context.getResources().getDrawable(R.drawable.file)).get();
        }

        return defaultIcon;
    }

    /**
     * attachActivity registers the package receiver at once, so the activity must be non-null;
     * messages from broadcasts that arrive before attachHandler runs are dropped, as the post
     * helpers skip a null handler.
     */
    public ApkManager(Activity activity, Handler handler) {

        attachActivity(activity);

        this.executor = new WeakReference<ExecutorService>(Executors
                .newFixedThreadPool(this.poolSize)).get();
        this.iconCache = new WeakReference<LinkedHashMap>(new LinkedHashMap(0)).get();

        attachHandler(handler);
    }

    /**
     * apkList is created by the first startScan, so this needs startScan to have run first.
     */
    public int getItemCount() {

        return apkList.size();
    }

    /**
     * Reads the tree URI saved under "uriTree" and resumes scanning with it; message 1053 is sent
     * when nothing is stored or the stored grant is refused.
     */
    public void loadSavedTreeUri() {

        String uriString = (String) SettingsUtil.get(
                "uriTree", "");

        // If nothing stored.
        if (TextUtils.isEmpty(uriString)) {

            handler.sendEmptyMessage(1053);

            return;
        }

        try {
            Uri uri = Uri.parse(uriString);
            if(uri != null){
                // If the URI is stored, then use it.
                setTreeUri(uri);
            }
        }catch(SecurityException exception){
            // takePersistableUriPermission in setTreeUri throws SecurityException when the app no
            // longer holds the grant, which lands here.
            handler.sendEmptyMessage(1053);
        }
    }

    /**
     * Start the scan after authorized to access the external storage root.
     */
    public void setTreeUri(Uri uri) {

        // The read and write grant bits are taken, as the document tree picker grants both and
        // takePersistableUriPermission accepts only those. The grant persists across restarts for
        // loadSavedTreeUri.
        int flags = (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        activity.getContentResolver().takePersistableUriPermission(uri,
                flags);

        // The tree root becomes the starting point for scanDocumentTree; it must be set before
        // startScan so the new ScanTask finds it.
        rootDocument = DocumentFile.fromTreeUri(activity, uri);

        // startScan only starts a ScanTask when no list exists yet; otherwise it just posts
        // message 9.
        startScan();
    }

    /**
     * Stores the icon while the cache is below maxCacheSize; otherwise it trims instead of
     * storing. For example, at 100 entries overSize is 0 and trimIconCache(0) removes the single
     * oldest entry without adding this icon. Message 13 with a null payload follows each call
     * while the cache exists.
     */
    public void cacheIcon(String packageName, Drawable icon) {

        synchronized (cacheLock) {

            if (iconCache == null) {
                return;
            }

            int overSize = iconCache.size() - maxCacheSize;

            if (overSize < 0) {

                iconCache.put(packageName,
                        new WeakReference<Drawable>(icon).get());
            } else {

                trimIconCache(overSize);
            }

            postWhatWithObject(13, null);
        }
    }

    /**
     * Both post helpers drop the message when no handler is attached, so tasks may run before or
     * without a handler.
     */
    private void postWhat(int what) {

        if (handler != null) {

            handler.obtainMessage(what).sendToTarget();
        }
    }

    private void postWhatWithObject(int what, Object paylaod) {

        if (handler != null) {

            handler.obtainMessage(what, paylaod).sendToTarget();
        }
    }

    /**
     * Runs the scan off the UI thread: doInBackground fills installedVersions and then scans, each
     * found item goes through publishProgress to the UI thread, and the handler receives 7 at the
     * start, 8 per item, and 9 on completion or 12 when stopped.
     */
    private class ScanTask extends AsyncTask<Void, ApkItem, Void> {
        /**
         * Package name to trimmed installed versionName, used to set each found item's state;
         * emptied in onPostExecute.
         */
        private Hashtable installedVersions;

        /**
         * Clearing the flag here lets a scan start again after an earlier stop().
         */
        public ScanTask() {

            stopped = false;
        }

        /**
         * A stop midway leaves the map partly filled, and items whose package is missing from it
         * keep STATE_NONE.
         */
        private void loadInstalledVersions() {
            installedVersions = new Hashtable();

            if (activity == null) {

                return;
            }

            ArrayList<PackageInfo> packageList = (ArrayList) PackageListUtil
                    .getInstalledPackages(activity.getApplicationContext());

            if (packageList == null) {
                return;
            }

            for (PackageInfo packageInfo : packageList) {
                if (stopped) {
                    return;
                }
                // Entries that are null or have no package name are skipped so the map keys stay
                // non-empty.
                if (packageInfo != null
                        && !TextUtils.isEmpty(packageInfo.packageName)) {
                    installedVersions.put(packageInfo.packageName,
                            TextTrimmer.trimOrEmpty(packageInfo.versionName));
                }
            }
        }

        /**
         * Parses one document into an ApkItem, skips it if whitelisted, attaches the installed
         * version, and publishes it. The whole step holds dataLock, so concurrent workers publish
         * one item at a time.
         */
        private void processDocument(DocumentFile doc) {
            ApkItem item = ApkParser.parseDocument(activity, doc, false);

            if (item != null) {

                synchronized (dataLock) {
                    String packageName = item.getPackageName();
                    String filePath = item.getFilePath();
                    // Protected items are always published; other items are dropped when their
                    // path is on the whitelist.
                    if (!item.protectedFlag
                            && !TextUtils.isEmpty(filePath)
                            && CommonMethod.containsFilePath(filePath,
                            pendingList)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(packageName)
                            && installedVersions != null) {
                        String versionName = (String) installedVersions
                                .get(packageName);

                        if (!TextUtils.isEmpty(versionName)) {
                            item.setInstalledVersion(versionName);
                        }
                    }
                    // Checked after the lookup so no item is published once a stop has been
                    // requested.
                    if (stopped)
                        return;
                    publishProgress(item);
                }
            }
        }

        /**
         * Same steps as processDocument, but the whitelist check uses the File's absolute path
         * instead of the path stored in the item.
         */
        private void processFile(File file) {
            ApkItem item = ApkParser.parseFile(activity, file, false);
            if (item != null) {
                synchronized (dataLock) {
                    String packageName = item.getPackageName();
                    String filePath = file.getAbsolutePath();
                    if (!item.protectedFlag
                            && !TextUtils.isEmpty(filePath)
                            && CommonMethod.containsFilePath(filePath,
                            pendingList)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(packageName)
                            && installedVersions != null) {
                        String versionName = (String) installedVersions
                                .get(packageName);
                        if (!TextUtils.isEmpty(versionName)) {
                            item.setInstalledVersion(versionName);
                        }
                    }
                    if (stopped)
                        return;
                    publishProgress(item);
                }
            }
        }

        // 扫描文件系统上的apk，如果遇到目录，会将目录加到列表里，用多线程去处理。
        private void scanFileSystem() {
            // Reset before any worker is submitted so finishes from an earlier scan cannot satisfy
            // the wait below.
            scannedCount = 0;

            ArrayList<String> mountedPathList = StorageUtil.getStoragePaths();

            if (stopped) {
                return;
            }

            ArrayList<File> workItemList = new ArrayList<File>();

            for (String path : mountedPathList) {

                File directory = new File(path);

                if (!directory.exists()) {
                    continue;
                }

                // A storage path that is itself a file is parsed right here on the task thread
                // instead of by a worker.
                if (directory.isFile()) {
                    // FILE
                    processFile(directory);
                    continue;
                }

                if (!directory.isDirectory()) {
                    continue;
                }

                // listFiles returns null for an unreadable directory, which is skipped.
                File[] files = directory.listFiles();

                if (files == null) {
                    continue;
                }

                for (File file : files) {
                    if (stopped) {
                        return;
                    }
                    // Top-level entries are skipped by path prefix here; deeper levels are checked
                    // in walkFiles by exact path.
                    if (file.getAbsolutePath().startsWith(PackageUtil.backupDir)) {
                        continue;
                    }
                    if (!StorageUtil.shouldScan(file)) {
                        continue;
                    }
                    workItemList.add(file);
                }
            }

            if (stopped) {
                return;
            }

            // Taken before submission; if a stop cuts submission short, fewer workers run than
            // this count, and the wait loop then ends through its stopped check instead.
            int totalTaskCount = workItemList.size();
            // A fresh five-thread pool per scan, separate from the icon executor.
            ExecutorService es = Executors.newFixedThreadPool(5);
            for (File item : workItemList) {
                if (stopped) {
                    break;
                }
                es.execute(new ScanWorker(item));
            }

            // Polls every 50 ms until each worker has counted itself, keeping doInBackground alive
            // so onPostExecute runs only after the workers are done or a stop is requested;
            // interrupts are ignored.
            while (scannedCount != totalTaskCount && !stopped) /* Waiting for the work of apk to be processed. */ {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }

            // Queued workers may still run after shutdown, but with stopped set they return at
            // their first check.
            es.shutdown();
        }

        /**
         * Mirrors scanFileSystem over the document tree. Work items come one level deeper here:
         * the tree root's files are parsed directly, and the children of each top-level directory
         * become work items.
         */
        private void scanDocumentTree() {
            scannedCount = 0;

            if (rootDocument == null) {
                return;
            }

            DocumentFile[] roots = rootDocument.listFiles();
            if (stopped) {
                return;
            }

            ArrayList workItemList = new ArrayList();

            // Each top-level entry that is a file is parsed on the spot; each directory's children
            // go to the work list.
            for (DocumentFile root : roots) {
                if (!root.exists()) {
                    continue;
                }
                if (root.isFile()) {
                    // FILE
                    processDocument(root);
                    continue;
                }
                if (!root.isDirectory()) {
                    continue;
                }
                DocumentFile[] files = root.listFiles();
                for (DocumentFile file : files) {
                    if (stopped) {
                        return;
                    }
                    // The last path segment of a tree URI, with primaryPrefix removed, is tested
                    // against the backup directory by prefix.
                    String lastSegment = file.getUri().getLastPathSegment();
                    if (lastSegment == null) {
                        continue;
                    }
                    lastSegment = lastSegment.replace(primaryPrefix, "");
                    if (lastSegment.startsWith(PackageUtil.backupDir)) {
                        continue;
                    }
                    workItemList.add(file);
                }
            }

            if (stopped) {
                return;
            }

            int totalTaskCount = workItemList.size();
            ExecutorService es = Executors.newFixedThreadPool(5);
            for (Object item : workItemList) {
                if (stopped) {
                    break;
                }
                es.execute(new ScanWorker((DocumentFile) item));
            }

            while (scannedCount != totalTaskCount && !stopped) /* Waiting for the work of apk to be processed. */ {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }

            es.shutdown();
        }

        /**
         * The whitelist is loaded before either scan path runs, since both consult pendingList;
         * Android 10 and later use the document tree, older versions the file system.
         */
        private void scanAll() {
            pendingList = WhiteListManager.getWhiteList(activity);
            if (AndroidVersion
                    .isAndroid10()) {
                scanDocumentTree();
            } else {
                scanFileSystem();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            if (stopped) {
                return null;
            }
            loadInstalledVersions();
            if (stopped) {
                return null;
            }
            scanAll();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so message 7 always comes before any
            // message 8.
            totalSize = 0L;
            postWhat(7);
        }

        @Override
        protected void onProgressUpdate(ApkItem... items) {
            addScannedItems(items);
        }

        /**
         * publishProgress is always called with one item, so only the first element is read; each
         * listed item is followed by message 8 with status 0.
         */
        protected void addScannedItems(ApkItem... items) {
            if (stopped) {
                return;
            }
            ApkItem item = items[0];
            addItem(item);

            postWhatWithObject(8,
                    new ResultItem(item, 0));
        }

        @Override
        protected void onPostExecute(Void result) {
            // Set even for a stopped scan, so startScan can report loaded after a stop.
            loaded = true;
            if (installedVersions != null) {
                installedVersions.clear();
                installedVersions = null;
            }
            if (stopped) {
                postWhat(12);
            } else {
                postWhat(9);
            }
        }

        /**
         * Walks one top-level entry. Each constructor sets exactly one of document or file, and
         * run picks the matching field by Android version.
         */
        class ScanWorker implements Runnable {
            DocumentFile document;
            File file;

            public ScanWorker(DocumentFile document) {
                this.file = null;
                this.document = document;
            }

            public ScanWorker(File file) {
                this.document = null;
                this.file = file;
            }

            /**
             * Walks breadth-first with a queue that takes from the front. Files are parsed only
             * when writable; other files fail the isFile test and are then skipped as
             * non-directories. For example, queue [A] where A holds x.apk and folder B becomes
             * [x.apk, B], then x.apk is parsed and B expanded.
             */
            private void walkDocuments(DocumentFile root) {
                if (root == null) {
                    return;
                }

                if (stopped) {
                    return;
                }

                ArrayList workFiles = new ArrayList();

                workFiles.add(root);

                while (!workFiles.isEmpty()) {
                    DocumentFile work = (DocumentFile) workFiles.remove(0);

                    if (stopped) {
                        workFiles.clear();
                        return;
                    }

                    Uri uri = work.getUri();
                    String lastSegment = uri.getLastPathSegment();

                    if (work.isFile() && work.canWrite()) {
                        // FILE
                        processDocument(work);
                        continue;
                    }

                    if (!work.isDirectory()) {
                        continue;
                    }

                    // This compares the whole last path segment without removing primaryPrefix,
                    // unlike the prefix test in scanDocumentTree.
                    if (lastSegment == null
                            || lastSegment.equals(PackageUtil.backupDir)) {
                        continue;
                    }

                    workFiles.addAll(Arrays.asList(work.listFiles()));
                }
            }

            /**
             * Same breadth-first walk as walkDocuments over plain files, with unreadable
             * directories skipped when listFiles returns null.
             */
            private void walkFiles(File root) {
                if (root == null) {
                    return;
                }

                if (stopped) {
                    return;
                }

                ArrayList<File> workFiles = new ArrayList<File>();

                workFiles.add(root);

                while (!workFiles.isEmpty()) {
                    File work = workFiles.remove(0);

                    if (stopped) {
                        workFiles.clear();
                        return;
                    }

                    if (work.isFile() && work.canWrite()) {
                        // FILE
                        processFile(work);
                        continue;
                    }

                    if (!work.isDirectory()) {
                        continue;
                    }

                    // Only a directory whose path equals the backup directory exactly is skipped
                    // here.
                    if (work.getPath().equals(PackageUtil.backupDir)) {
                        continue;
                    }

                    File[] files = work.listFiles();

                    if (files == null) {
                        continue;
                    }

                    for (File file : files) {
                        workFiles.add(file);
                    }
                }
            }

            /**
             * Any Throwable from the walk is swallowed, so the counter below is always incremented
             * and the scan's wait loop can still reach its total.
             */
            public void run() {
                if (AndroidVersion
                        .isAndroid10()) {
                    // Scan all files via *DocumentTree*.
                    if (document != null) {
                        try {
                            walkDocuments(document);
                        } catch (Throwable e) {
                            // An error in one folder must not stop the scan.
                        }
                    }
                } else {
                    // Scan all files via *File*.
                    if (file != null) {
                        try {
                            walkFiles(file);
                        } catch (Throwable e) {
                            // An error in one folder must not stop the scan.
                        }
                    }
                }
                // Several workers finish concurrently; count each one exactly once.
                synchronized (dataLock) {
                    scannedCount++;
                }
            }
        }
    }

    /**
     * Launches the system installer for each given item in turn, posting message 2 per item and
     * reporting event 11507 first. The loop stops at the first null item or once the activity is
     * finishing.
     */
    private class InstallTask extends AsyncTask<Void, ApkItem, Void> {
        private List apks;

        public InstallTask(List items) {
            // The task works on its own copy, so the caller's list can change while it runs.
            apks = new ArrayList(0);

            if (items != null) {
                apks.addAll(items);
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            showResult("11507", apks);

            Intent intent = null;
            Uri uri = null;

            for (Object entry : apks) {
                ApkItem apk = (ApkItem) entry;

                if (activity == null || activity.isFinishing()) {
                    break;
                }

                if (apk == null) {
                    break;
                }

                File file = new File(apk.filePath);

                if (AndroidVersion
                        .isAndroid10()) {
                    // On Android 10 the item's own document URI is passed; earlier versions wrap
                    // the file path in a FileProvider content URI, and getUriForFile throws
                    // IllegalArgumentException for a file outside the provider's configured paths.
                    uri = apk.getDocument().getUri();
                } else {

                    uri = FileProvider.getUriForFile(CrashApplication.getInstance(),
                            "com.melrelix.antivirus20.fileProvider", file);

                }

                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The grant flags let the installer read the content URI it receives.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityLogged(activity, intent);
                postWhatWithObject(2, new ResultItem(
                        apk, 0));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            // Runs on the UI thread after the loop and drops the task's copy of the items.
            CollectionUtil.clear(apks);
            apks = null;
        }

        /**
         * Logs the call before starting the activity; a null intent is ignored.
         */
        public void startActivityLogged(Activity target, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            target.startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Deletes the given items' files, posting 4 before, 5 per attempted file with status 0 on
     * success or 1 when delete returns false, and 6 at the end. Files that no longer exist are
     * skipped without a message.
     */
    private class DeleteTask extends AsyncTask<Void, ApkItem, String> {
        private List apks;

        public DeleteTask(List items) {
            apks = new ArrayList(0);

            if (items != null) {
                apks.addAll(items);
            }
        }

        @Override
        protected String doInBackground(Void... args) {
            return deleteFiles(args);
        }

        /**
         * Always returns null; the result is only handed on to finishDelete, which ignores it.
         */
        protected String deleteFiles(Void... args) {
            showResult("11508", apks);

            ResultItem result = null;
            int errorCode = 0;
            for (Object entry : apks) {
                ApkItem apk = (ApkItem) entry;

                if (AndroidVersion
                        .isAndroid10()) {
                    // On Android 10 an item without a document is skipped just like a missing
                    // file.
                    DocumentFile d = apk.getDocument();

                    if (d != null && d.exists()) {
                        errorCode = d.delete() ? 0 : 1;
                    } else {
                        continue;
                    }
                } else {
                    File f = new File(apk.filePath);

                    if (f.exists()) {
                        errorCode = f.delete() ? 0 : 1;
                    } else {
                        continue;
                    }
                }

                result = new ResultItem(apk, errorCode);

                postWhatWithObject(5, result);
            }

            return null;
        }

        /**
         * Posts 6 on the UI thread, then drops the task's copy of the items.
         */
        protected void finishDelete(String arg) {
            postWhat(6);
            // clear variables
            apks.clear();
            apks = null;
        }

        @Override
        protected void onPostExecute(String result) {
            finishDelete(result);
        }

        @Override
        protected void onPreExecute() {
            postWhat(4);
        }
    }

    /**
     * Describes one found APK. state records how its version compares with the installed one, and
     * the STATE constants are instance fields, so they are read through an item as showResult
     * does.
     */
    public static class ApkItem implements Comparable {
        public final int STATE_NONE = 0;
        public final int STATE_NEWER = 1;
        public final int STATE_OLDER = 2;
        public final int STATE_SAME = 3;
        /**
         * Public selection flag for callers; nothing in this class reads it.
         */
        public boolean checked = false;
        private String appName;
        private String filePath;
        private long size;
        private DocumentFile document;
        private Drawable icon;
        private String packageName;
        private String apkVersion;
        private String installedVersion;
        private String summary;
        private boolean protectedFlag = false;
        private int state;
        public String label;
        private int flags;
        private boolean selectedFlag = false;
        /**
         * Kept in step with size by setSize, so getSizeText needs no formatting.
         */
        private String sizeText;

        /**
         * Builds an item with no document; on Android 10 DeleteTask skips such items.
         */
        public ApkItem(String appName, String filePath, long size,
                       String summary) {

            this.appName = appName;
            this.filePath = filePath;
            setSize(size);
            this.summary = summary;
        }

        public ApkItem(String appName, String filePath,
                       DocumentFile document, long size, String summary
        ) {

            this.appName = appName;
            this.filePath = filePath;
            this.document = document;
            setSize(size);
            this.summary = summary;
        }

        /**
         * Orders by size, largest first: a 5 MB item against a 3 MB one returns -1, so it sorts
         * ahead.
         */
        public int compareBySize(ApkItem apk) {

            if (getSize() > apk.getSize()) {
                return -1;
            } else if (getSize() == apk.getSize()) {
                return 0;
            } else {
                return 1;
            }
        }

        /* Orders items by size, largest first. */
        @Override
        public int compareTo(Object obj) {
            return compareBySize((ApkItem) obj);
        }

        public String getSizeText() {
            return sizeText;
        }

        public int getState() {

            return state;
        }

        public int getFlags2() {

            return flags;
        }

        public DocumentFile getDocument() {
            return document;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getInstalledVersion() {
            return installedVersion;
        }

        public String getSummary() {
            return summary;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getFilePath() {
            return filePath;
        }

        public long getSize() {
            return size;
        }

        public String getApkVersion() {
            return apkVersion;
        }

        public boolean isProtected() {
            return protectedFlag;
        }

        /**
         * Every size change goes through here so sizeText always matches size.
         */
        public void setSize(long size) {
            this.size = size;

            sizeText = MemoryInfo.formatSize(size);
        }

        public void setProtected(boolean protectedFlag) {
            this.protectedFlag = protectedFlag;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setInstalledVersion(String installedVersion) {
            this.installedVersion = installedVersion;

            // A null or empty version is stored as given, and the state returns to STATE_NONE.
            if (TextUtils.isEmpty(installedVersion)) {
                state = STATE_NONE;
                return;
            }

            // Versions are compared part by part, with numeric parts compared as numbers. For
            // example, an APK at "1.2" against an installed "1.10" compares 2 with 10, so the
            // result is less than zero and the state becomes STATE_OLDER. apkVersion must
            // already be set by the time a non-empty installed version arrives.
            int result = compareVersions(apkVersion, installedVersion);

            if (result < 0) {
                state = STATE_OLDER;
            } else if (result == 0) {
                state = STATE_SAME;
            } else if (result > 0) {
                state = STATE_NEWER;
            }
        }

        /**
         * Splits both versions on dots. Parts that are both all digits are compared as numbers:
         * leading zeros are removed, the longer digit string wins, and equal lengths compare as
         * text. Example: "1.02" against "1.2" gives "2" and "2", so 0, and "00" and "0" both
         * become empty and are equal. Other parts compare as plain strings, so "2a" against "10"
         * is positive because '2' sorts after '1'.
         */
        private static int compareVersions(String a, String b) {
            String[] pa = a.split("\\.");
            String[] pb = b.split("\\.");
            for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
                int result;
                if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
                    String x = pa[i].replaceFirst("^0+", "");
                    String y = pb[i].replaceFirst("^0+", "");
                    result = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
                } else {
                    result = pa[i].compareTo(pb[i]);
                }
                if (result != 0) {
                    return result;
                }
            }
            // When all shared parts match, the version with more parts is newer: "1.2.1" against
            // "1.2" returns 1.
            return pa.length - pb.length;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setApkVersion(String apkVersion) {
            this.apkVersion = apkVersion;
        }
    }

    /**
     * Pairs an item with a status for handler messages: 0 in scan and install messages, 0 or 1
     * from DeleteTask.
     */
    public static class ResultItem {
        public ApkItem item;
        public int status;

        public ResultItem(ApkItem item, int status) {
            this.item = item;
            this.status = status;
        }
    }

    /**
     * Runs on the icon executor; it falls back to the default icon when getAppIcon returns null,
     * so cacheIcon always receives an icon once one has been loaded.
     */
    class IconLoader implements Runnable {
        private String key;

        public IconLoader(String key) {
            this.key = key;
        }

        public void run() {
            Drawable icon = PackageUtil
                    .getAppIcon(key, activity);

            if (icon == null) {
                icon = ApkManager.loadDefaultIcon(activity);
            }

            cacheIcon(key, icon);
        }
    }

    /**
     * Unregisters only when both the activity and the receiver are present.
     */
    private void unregisterReceiver() {
        if(activity != null && packageReceiver != null){
            activity.unregisterReceiver(packageReceiver);
        }

    }

    /**
     * Removes the oldest entries in insertion order: at least one, and size entries when size is
     * one or more. A size at or above the current entry count removes nothing. Removing through
     * the key set's iterator also removes the mapping.
     */
    private void trimIconCache(int size) {

        synchronized (cacheLock) {

            if (iconCache == null || size >= iconCache.size()) {
                return;
            }

            Iterator iterator = iconCache.keySet().iterator();
            int count = 0;
            while (true) {
                iterator.next();

                iterator.remove();

                if (++count >= size) {
                    break;
                }
            }
        }
    }

    /**
     * Registers one receiver for media and package broadcasts. A filter's actions and schemes
     * combine freely, so both the media actions with file URIs and the package actions with
     * package URIs match.
     */
    public void registerReceivers() {
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                        || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)
                        || intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED)) {
                    if (apkList == null || activity == null) {
                        return;
                    }
                    if (intent.getData() == null) {
                        return;
                    }
                    // For package broadcasts the scheme-specific part of the data URI is the
                    // package name.
                    String packageName = intent.getData().getSchemeSpecificPart();

                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }

                    PackageManager packageManager = activity.getPackageManager();
                    ArrayList lst = new ArrayList(0);
                    try {
                        // A package that is not found leaves every item unchanged, and no message
                        // is posted.
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        String versionName = null;
                        for (Object item : apkList) {
                            if (packageName.equals(((ApkItem) item).getPackageName())) {
                                // versionName can be null. setInstalledVersion then resets the
                                // item's state to STATE_NONE.
                                versionName = packageInfo.versionName;
                                ((ApkItem) item).setInstalledVersion(versionName);
                                lst.add((ApkItem) item);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (lst.size() > 0 && handler != null) {
                        // Message 11 carries the updated items as an array; removals use message
                        // 10.
                        postWhatWithObject(11, lst.toArray(new ApkItem[0]));
                    }
                } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    if (apkList == null) {
                        return;
                    }
                    if (intent.getData() == null) {
                        return;
                    }
                    String packageName = intent.getData().getSchemeSpecificPart();

                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }

                    ArrayList lst = new ArrayList(0);
                    for (Object item : apkList) {
                        if (packageName.equals(((ApkItem) item).getPackageName())) {
                            ((ApkItem) item).setInstalledVersion(null);
                            lst.add((ApkItem) item);
                        }
                    }

                    if (lst.size() > 0) {
                        postWhatWithObject(
                                10, lst.toArray(new ApkItem[0]));
                    }
                } else {
                    // Media changes clear the list, start a fresh ScanTask and reset loaded.
                    // Message 0 is posted before the task starts.
                    loaded = false;

                    synchronized (listLock) {
                        if (apkList != null) {
                            apkList.clear();
                        }
                    }

                    // Posted on the receiver's thread before the new task's onPreExecute posts 7.
                    ApkManager.this.postWhat(0);
                    new ScanTask().execute();
                }
            }
        };
        IntentFilter pkgFilter = new IntentFilter(
                Intent.ACTION_MEDIA_MOUNTED);
        pkgFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        pkgFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        pkgFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        pkgFilter.addDataScheme("file");
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        pkgFilter.addDataScheme("package");

        // From Android 13 dynamic registration takes an explicit export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(packageReceiver, pkgFilter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(packageReceiver, pkgFilter);
        }
    }

    /**
     * The receiver is registered as soon as the activity is set, before any scan begins.
     */
    private void attachActivity(Activity activity) {

        this.activity = activity;

        registerReceivers();
    }

    private void attachHandler(Handler handler) {

        this.handler = handler;
    }

    /**
     * Only sets the flag; running tasks and workers notice it at their next check.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Called on the UI thread from onProgressUpdate; items are ignored while the list is null.
     */
    private void addItem(ApkItem item) {
        synchronized (listLock) {
            if (item != null && apkList != null) {
                apkList.add(item);
                totalSize += item.getSize();
            }
        }
    }

    /**
     * Keeps totalSize in step with the list for callers that remove an item after deleting it.
     */
    public void removeItem(ApkItem apk) {
        synchronized (listLock) {
            if (apk != null && apkList != null) {
                apkList.remove(apk);
                totalSize -= apk.getSize();
            }
        }
    }

    /**
     * Returns the live list, not a copy, and null before the first startScan.
     */
    public List getItems() {

        return apkList;
    }

    /**
     * The first call creates the list and starts a scan; later calls post 9 without rescanning.
     * The first call returns false, since the scan runs asynchronously.
     */
    public boolean startScan() {
        if (apkList == null) {
            apkList = new ArrayList();
            new ScanTask().execute();
        } else {
            postWhat(9);
        }
        return loaded;
    }

    public void installApks(List apks) {

        new InstallTask(apks).execute();
    }

    public void deleteApks(List apks) {

        new DeleteTask(apks).execute();
    }

    public void clearIconCache() {

        if (iconCache != null) {

            synchronized (cacheLock) {

                iconCache.clear();
            }
        }
    }

    /**
     * Stops scans first, then unregisters the receiver and clears state. Setting iconCache to null
     * makes getIcon and cacheIcon skip the cache, so the shut-down executor is not handed new
     * jobs.
     */
    public void release() {

        stop();

        unregisterReceiver();

        if (apkList != null) {
            apkList.clear();
        }

        if (pendingList != null) {
            pendingList.clear();
        }

        clearIconCache();

        iconCache = null;
        defaultIcon = null;

        if(executor != null){
            executor.shutdownNow();
        }

    }

    public String getFormattedTotalSize() {

        return MemoryInfo.formatSize(this.totalSize);
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Returns a cached icon when present. Otherwise it queues an IconLoader when loadIsNone is
     * true and returns the default icon at once; the loaded icon is cached later and followed by
     * message 13.
     */
    public Drawable getIcon(String packageName, boolean loadIsNone) {

        if (iconCache != null) {

            synchronized (cacheLock) {

                Drawable icon = (Drawable) iconCache.get(packageName);

                if (icon != null) {
                    return icon;
                }

                if (loadIsNone) {
                    executor.execute(new IconLoader(packageName));
                }
            }
        }

        return ApkManager.loadDefaultIcon(activity);
    }

    /**
     * Reports counts for an install or delete batch; an empty or null list reports nothing. Items
     * in STATE_NONE count as not installed, all others as updates, and STATE_OLDER ones also as
     * older. Example: items in states NONE, NEWER and OLDER give total "3", update "2", uninstall
     * "1" and older "1".
     */
    private void showResult(String event,
                            List items) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        long totalSize = 0L;
        String totalCount = "" + items.size();
        int uninstallCount = 0;
        int updateCount = 0;
        int olderCount = 0;

        for (Object item : items) {
            totalSize += ((ApkItem) item).getSize();
            if (((ApkItem) item).getState() == ((ApkItem) item).STATE_NONE)
                ++uninstallCount;
            else {
                ++updateCount;
                if (((ApkItem) item).getState() == ((ApkItem) item).STATE_OLDER)
                    ++olderCount;
            }
        }
        String totalSizeStr = EventReporter.formatSize(totalSize);
        String uninstall = "" + uninstallCount;
        String update = "" + updateCount;
        String older = "" + olderCount;
        EventReporter.report(activity, event, totalCount, totalSizeStr,
                update, uninstall, older);
    }
}
