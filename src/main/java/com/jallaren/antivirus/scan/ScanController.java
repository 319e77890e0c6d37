package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.jallaren.antivirus.scan.resultdb.ScanResultDao;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;

import timeformat.DateFormats;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * One scan: the installed apps, and for a full scan (type 1) also the files on storage, or only
 * the given paths (type 3). Type 2 is the quick scan and 7 the check-up's; both scan the apps only.
 * Each app is looked up in the virus database by package name, signing certificate and, unless it
 * is a system app, the SHA-256 of its APK; each file by its SHA-256 and, for an APK, its package
 * and certificate. Ignored and trusted apps are passed over. The threats found are in results
 * (viruses and risks) and are stored for the result screens.
 *
 * The listener hears onScanBegin, then for each item onScanItem(type, name, label, path, false,
 * false), and once more with found = true when the item is a threat, then onScanEnd (or
 * onScanErr). Calls go through the handler given with the listener.
 */
public class ScanController {
    private static final String TAG = "ScanController";
    /** Files larger than this are not hashed. */
    private static final long MAX_FILE_SIZE = 64L * 1024 * 1024;
    private static final int MAX_DEPTH = 16;

    private static int runningScans = 0;

    private final Context context;
    private VirusDatabase db;

    /** The threats found, as ResultItems. */
    public ArrayList results = new ArrayList();
    public int virusCount;
    public int riskyCount;
    /** The cloud verdicts (CloudAppInfo) of this scan's apps; none while no cloud service is part of the build. */
    public ArrayList cloudApkInfoList;
    public ScanListener scanListener;
    /** Not driven by this scan; screens clear it with the listener. */
    public ScanProgressListener progressListener;
    private Handler listenerHandler;

    volatile boolean running;
    private int scanType = 2;
    private LinkedHashSet<String> scanPaths;
    private Thread thread;
    private long startTime;
    private long endTime;
    private int appTotal = -1;
    private int fileTotal = -1;
    private int scannedCount;

    /** Names and texts of a virus, as the result list shows them. */
    public static class VirusDisplayInfo {
        public String category;
        public String description;
        public ScanCommon.EnumVirusEngine engine;
    }

    public ScanController(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** 1 while a scan runs, else 0. */
    public static synchronized int getScanState() {
        return runningScans > 0 ? 1 : 0;
    }

    private static synchronized void scanStarted() {
        runningScans++;
    }

    private static synchronized void scanEnded() {
        runningScans--;
    }

    /** Opens the virus database and clears the results of an earlier run. */
    public void prepare() {
        db = VirusDatabase.get(context);
        results.clear();
        virusCount = 0;
        riskyCount = 0;
        scannedCount = 0;
    }

    /** A scan set not running stops at the next item and ends. */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setScanListener(ScanListener listener, Handler handler) {
        scanListener = listener;
        listenerHandler = handler;
    }

    public void setScanType(int type) {
        scanType = type;
    }

    public void setScanPaths(LinkedHashSet<String> paths) {
        scanPaths = paths;
    }

    /** Runs the scan on its own thread. */
    public synchronized void start() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        running = true;
        thread = new Thread("ScanController") {
            @Override
            public void run() {
                runScan();
            }
        };
        thread.start();
    }

    /** Stops the scan and lets go of the listener. */
    public void destroy() {
        running = false;
        scanListener = null;
        listenerHandler = null;
    }

    /** Marks the end of the scan time, if the scan has not ended by itself. */
    public void stopTiming() {
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /** The time the scan took, 0 until it ended. */
    public long getScanDuration() {
        return endTime == 0 ? 0 : endTime - startTime;
    }

    /** The number of apps the scan goes through. */
    public int getScanAppTotalNum() {
        if (appTotal < 0) {
            appTotal = scanType == 3 ? 0 : installedApps().size();
        }
        return appTotal;
    }

    /** The number of files the scan goes through (0 unless it scans files). */
    public int getScanFileTotalNum() {
        if (fileTotal < 0) {
            List<File> files = new ArrayList<File>();
            for (File root : fileRoots()) {
                collectFiles(root, files, 0);
            }
            fileTotal = files.size();
        }
        return fileTotal;
    }

    /**
     * Scans one installed app now, as the real-time monitor does; the threat, or null.
     */
    public VirusItem scanPackage(String packageName) {
        if (db == null) {
            db = VirusDatabase.get(context);
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            ResultItem hit = checkApp(info);
            if (hit != null) {
                addResult(hit);
            }
            return hit;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Scans one file now; the threat, or null. */
    public ResultItem scanFile(File file) {
        if (db == null) {
            db = VirusDatabase.get(context);
        }
        ResultItem hit = checkFile(file);
        if (hit != null) {
            addResult(hit);
        }
        return hit;
    }

    /** The scan itself, on the calling thread. */
    void runScan() {
        scanStarted();
        try {
            if (db == null) {
                prepare();
            }
            startTime = System.currentTimeMillis();
            endTime = 0;
            List<PackageInfo> apps = scanType == 3
                    ? Collections.<PackageInfo>emptyList() : installedApps();
            appTotal = apps.size();
            notifyBegin();
            if (!apps.isEmpty()) {
                notifyPhase(false);
            }
            PackageManager pm = context.getPackageManager();
            for (PackageInfo app : apps) {
                if (!running) {
                    break;
                }
                String label = app.applicationInfo == null ? app.packageName
                        : String.valueOf(app.applicationInfo.loadLabel(pm));
                String apk = app.applicationInfo == null ? null : app.applicationInfo.sourceDir;
                scannedCount++;
                notifyItem(2, app.packageName, label, apk, false);
                ResultItem hit = checkApp(app);
                if (hit != null) {
                    addResult(hit);
                    notifyItem(2, app.packageName, label, apk, true);
                }
            }
            if (running && (scanType == 1 || scanType == 3)) {
                notifyPhase(true);
                for (File root : fileRoots()) {
                    if (!scanTree(root, 0)) {
                        break;
                    }
                }
            }
            endTime = System.currentTimeMillis();
            notifyEnd(0);
        } catch (RuntimeException e) {
            LogUtils.logWarn(TAG, "scan failed: " + e);
            endTime = System.currentTimeMillis();
            notifyEnd(-1);
        } finally {
            scanEnded();
        }
    }

    /** False once the scan was stopped. */
    private boolean scanTree(File file, int depth) {
        if (!running) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = depth < MAX_DEPTH ? file.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    if (!scanTree(child, depth + 1)) {
                        return false;
                    }
                }
            }
        } else if (file.isFile()) {
            scannedCount++;
            notifyItem(1, file.getPath(), file.getName(), file.getPath(), false);
            ResultItem hit = checkFile(file);
            if (hit != null) {
                addResult(hit);
                notifyItem(1, file.getPath(), file.getName(), file.getPath(), true);
            }
        }
        return true;
    }

    private void collectFiles(File file, List<File> out, int depth) {
        if (file.isDirectory()) {
            File[] children = depth < MAX_DEPTH ? file.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    collectFiles(child, out, depth + 1);
                }
            }
        } else if (file.isFile()) {
            out.add(file);
        }
    }

    private List<File> fileRoots() {
        List<File> roots = new ArrayList<File>();
        if (scanType == 1) {
            roots.add(Environment.getExternalStorageDirectory());
        } else if (scanType == 3 && scanPaths != null) {
            for (String path : scanPaths) {
                roots.add(new File(path));
            }
        }
        return roots;
    }

    private List<PackageInfo> installedApps() {
        List<PackageInfo> apps = new ArrayList<PackageInfo>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(
                PackageManager.GET_SIGNATURES)) {
            if (!info.packageName.equals(context.getPackageName())) {
                apps.add(info);
            }
        }
        return apps;
    }

    private ResultItem checkApp(PackageInfo info) {
        ApplicationInfo app = info.applicationInfo;
        String apk = app == null ? null : app.sourceDir;
        File apkFile = apk == null ? null : new File(apk);
        long size = apkFile == null ? 0 : apkFile.length();
        AppScanResults.getInstance(context);
        if (AppScanResults.isIgnored(info.packageName)
                || WhiteListManager.isWhitelisted(context, info.packageName, size)) {
            return null;
        }
        String virusName = lookUpPackage(info);
        boolean system = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        if (virusName == null && apkFile != null && apkFile.isFile() && !system) {
            virusName = db.findHash(VirusDatabase.sha256(apkFile));
        }
        if (virusName == null) {
            return null;
        }
        ResultItem item = new ResultItem();
        item.type = 2;
        item.packageName = info.packageName;
        item.programName = app == null ? info.packageName
                : String.valueOf(app.loadLabel(context.getPackageManager()));
        item.fullPath = apk;
        item.fileName = apkFile == null ? null : apkFile.getName();
        item.fileSize = size;
        item.virusName = virusName;
        ScanCommon.describe(context, item);
        return item;
    }

    private ResultItem checkFile(File file) {
        if (!file.isFile() || file.length() > MAX_FILE_SIZE) {
            return null;
        }
        String virusName = db.findHash(VirusDatabase.sha256(file));
        if (virusName == null && file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
            PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(
                    file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive != null) {
                virusName = lookUpPackage(archive);
            }
        }
        if (virusName == null) {
            return null;
        }
        ResultItem item = new ResultItem();
        item.type = 1;
        item.fullPath = file.getPath();
        item.fileName = file.getName();
        item.programName = file.getName();
        item.fileSize = file.length();
        item.virusName = virusName;
        ScanCommon.describe(context, item);
        return item;
    }

    /** By package name, then by each signing certificate. */
    private String lookUpPackage(PackageInfo info) {
        String virusName = db.findPackage(info.packageName);
        Signature[] signatures = info.signatures;
        if (signatures == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null) {
            signatures = info.signingInfo.getApkContentsSigners();
        }
        if (signatures != null) {
            for (int i = 0; virusName == null && i < signatures.length; i++) {
                virusName = db.findCert(VirusDatabase.sha256(signatures[i].toByteArray()));
            }
        }
        return virusName;
    }

    private synchronized void addResult(ResultItem item) {
        results.add(item);
        if (item.resultType == 1) {
            riskyCount++;
        } else {
            virusCount++;
        }
        ScanResultDao.saveRecord(context, item);
    }

    // ---- the listener, through its handler ----

    private void post(final ListenerCall call) {
        Handler handler = listenerHandler;
        if (handler == null) {
            ScanListener listener = scanListener;
            if (listener != null) {
                call.run(listener);
            }
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                ScanListener listener = scanListener;
                if (listener != null) {
                    call.run(listener);
                }
            }
        });
    }

    private interface ListenerCall {
        void run(ScanListener listener);
    }

    private void notifyBegin() {
        post(new ListenerCall() {
            public void run(ScanListener l) {
                l.onScanBegin();
            }
        });
    }

    private void notifyPhase(final boolean files) {
        post(new ListenerCall() {
            public void run(ScanListener l) {
                if (files) {
                    l.onScanFiles();
                } else {
                    l.onScanPackage();
                }
            }
        });
    }

    private void notifyItem(final int type, final String name, final String label,
            final String path, final boolean found) {
        post(new ListenerCall() {
            public void run(ScanListener l) {
                l.onScanItem(type, name, label, path, found, false);
            }
        });
    }

    private void notifyEnd(final int error) {
        post(new ListenerCall() {
            public void run(ScanListener l) {
                if (error == 0) {
                    l.onScanEnd();
                } else {
                    l.onScanErr(error);
                }
            }
        });
    }

    /**
     * The periodic scan: a full scan in the background when the scan cycle (7 or 15 days, or
     * never) says one is due.
     */
    public static class Scanner {
        private static Scanner instance;
        private final Context context;

        private Scanner(Context context) {
            this.context = context;
        }

        public static synchronized Scanner getInstance(Context context) {
            Context app = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            if (instance == null || instance.context != app) {
                instance = new Scanner(app);
            }
            return instance;
        }

        /**
         * With no next time set yet, sets one a cycle from now; once it has passed, and no other
         * scan runs, scans, sets the next time and, when threats were found, shows them.
         */
        public void scanAll() {
            int days;
            try {
                days = Integer.parseInt(NQSPFManager.getInstance(context).defaultPrefs
                        .getString(NQSPFManager.EnumDefault.regular_scans, "7"));
            } catch (NumberFormatException e) {
                return;
            }
            if (days <= 0) {
                return;
            }
            Calendar now = Calendar.getInstance();
            String next = SpfSettings.getNextPeriodScanTime(context);
            if (next == null || next.length() == 0) {
                SpfSettings.setNextPeriodScanTime(context, later(now, days));
                return;
            }
            try {
                SimpleDateFormat format = new SimpleDateFormat(DateFormats.PATTERN, Locale.US);
                if (now.getTime().before(format.parse(next))) {
                    return;
                }
            } catch (ParseException e) {
                // an unreadable time counts as due
            }
            if (getScanState() != 0) {
                return;
            }
            ScanController controller = new ScanController(context);
            controller.setScanType(1);
            controller.setRunning(true);
            controller.runScan();
            SpfSettings.setLastPeriodScanTime(context, now);
            SpfSettings.setNextPeriodScanTime(context, later(now, days));
            if (!controller.results.isEmpty()) {
                ScanStateHolder.controller = controller;
                ScanStateHolder.scannedCount = controller.results.size();
                ScanStateHolder.totalCount = controller.scannedCount;
                Intent intent = new Intent();
                intent.setClassName(context, "com.jallaren.antivirus.scan.ui.PeriodScanVirusTip");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        private static Calendar later(Calendar from, int days) {
            Calendar next = (Calendar) from.clone();
            next.add(Calendar.DAY_OF_YEAR, days);
            return next;
        }
    }
}
