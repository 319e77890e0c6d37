/*
 * Scans the device's running processes on a background looper, keeps a shared static list of
 * ProcessInfo entries classified by launcher presence, system status and granted permissions, and
 * reports progress and results to a caller-supplied Handler. startTaskScan starts the service with
 * a scan flag and stores the callback handler; onStartCommand passes the intent to ScanHandler,
 * which runs scanProcesses and then stops that start id. processList and ignoredList are static,
 * so they outlive each service instance and are shared with getFilteredProcesses and
 * removeProcess, which other components call directly. When the ActivityManager yields no usable
 * process list on Lollipop and later, the process table is read by running ps through a long-lived
 * sh process held by RootShell.
 */
package com.jallaren.antivirus.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.ProcessFilter;
import com.jallaren.antivirus.util.ProcessInfo;
import com.jallaren.antivirus.util.ProcessSafetyUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TaskManagerService extends Service {
    /**
     * Static, so the handler set by the most recent startTaskScan or setCallbackHandler receives
     * every message. Messages sent: what 0 (the default) as per-process progress, 2 once at least
     * six matching processes are counted, 1 after the list is refreshed or after a non-total scan,
     * and -1 when a total scan counts none.
     */
    private static Handler callbackHandler;
    private Looper serviceLooper;
    private ScanHandler scanHandler;

    /**
     * Looked up with indexOf/contains using a probe ProcessInfo that carries only a uid, and
     * sorted with Collections.sort, so both lookups and order depend on ProcessInfo's own equals
     * and compareTo. Changes to it are made inside blocks synchronized on the list itself.
     */
    private static ArrayList<ProcessInfo> processList = new ArrayList<ProcessInfo>();
    /**
     * Filled by removeProcess; consulted only while the ignore list setting is enabled, and
     * replaced by an empty list in checkIgnoredList when it is disabled.
     */
    private static ArrayList<ProcessInfo> ignoredList = new ArrayList<ProcessInfo>();

    private static ActivityManager activityManager;
    /**
     * Cache used by isRunningApp and getProcessMemory; getProcessMemory clears it and sets it to
     * null after each call so the next call fetches a fresh list.
     */
    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    /**
     * Built on the first call to getLauncherActivities and returned as-is by every later call,
     * keyed by the launcher activity's process name.
     */
    private static Hashtable<String, ResolveInfo> launcherActivities;
    /**
     * Shared filter used to decide which entries count toward the black-list total in
     * scanProcesses and pruneStaleProcesses.
     */
    private static ProcessFilter processFilter = new ProcessFilter();
    private PackageManager packageManager;

    /**
     * Runs on the HandlerThread created in onCreate, so scans never run on the main thread and
     * queued scan requests run one after another in arrival order.
     */
    private final class ScanHandler extends Handler {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // obj, arg1 and arg2 are packed by onStartCommand: the intent, its start id and the
            // scan flag. Intents with any other action, or a null intent, are ignored.
            Intent intent = (Intent) msg.obj;
            int startId = msg.arg1;
            if (null != intent && "com.jallaren.task_scan".equals(intent.getAction())) {
                scanProcesses(msg.arg2);
                // stopSelf(startId) stops the service only if no newer start request has arrived,
                // so a scan still queued behind this one keeps the service running.
                stopSelf(startId);
            }
        }

        /**
         * isTotalScan 0 means a total scan: ignored entries are removed, memory is measured, the
         * list is sorted and the final message is -1 or 2; any other value skips those steps and
         * ends with message 1. blackListCount starts at the number of retained entries that match
         * the filter, rises by one for each newly added entry and falls by one for each matching
         * ignored entry removed.
         */
        private void scanProcesses(int isTotalScan) {
            int blackListCount = 0;
            boolean isNeedAdd;
            // Set on the shared filter before any matches call below, including the one inside
            // pruneStaleProcesses.
            processFilter.scanState = 1;

            Context context = getApplicationContext();

            boolean enableIgnoredList = AdNetworkUtil.isIgnoreListEnabled(context);

            List<ActivityManager.RunningAppProcessInfo> process = getRunningProcesses();
            // Pruning first drops entries whose uid is no longer running, so only live entries are
            // counted and updated in the loop below.
            blackListCount = pruneStaleProcesses(process);

            // Reused probe: only its uid changes per iteration, so indexOf below finds entries by
            // whatever ProcessInfo equality compares for a probe that has only a uid.
            ProcessInfo testInfo = new ProcessInfo(TaskManagerService.this);
            Hashtable<String, ResolveInfo> launcherActivities = getLauncherActivities(context);

            // The app's own package is never added to the list.
            String packageName = getPackageName();
            synchronized (processList) {
            for (int i = 0; i < process.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = process.get(i);
                if (info.processName == null
                        || AppDataStore.isExcludedProcess(getApplicationContext(),
                        info.processName)) {
                    continue;
                }

                // Process names ending in ".fm" are never listed.
                if (info.processName.endsWith(".fm")) {
                    continue;
                }

                // These four process names are skipped regardless of the filter.
                if (info.processName.equals("com.zrgiu.antivirus")
                        || info.processName.equals("com.picoo.launcher")
                        || info.processName.equals("com.jallaren.mobileguard")
                        || info.processName.equals("com.jallaren.aotkiller")){
                    continue;
                }

                isNeedAdd = true;

                testInfo.uid = info.uid;

                int index = processList.indexOf(testInfo);
                // Only during a total scan with the ignore list enabled: an ignored process is
                // dropped from the list, and if it matched the filter the count is lowered; for
                // example a count of 3 with a matching ignored entry becomes 2. Ignored processes
                // never reach the add step.
                if (isTotalScan == 0 && enableIgnoredList && (ignoredList.indexOf(testInfo) >= 0)) {
                    if (index >= 0) {
                        boolean flag = processList.get(index).flags.matches(processFilter);
                        if (flag) {
                            blackListCount--;
                        }
                        //if the pkg is in the ignored list, remove it.
                        processList.remove(index);
                    }
                    continue;
                }

                // A known entry only gets its pid refreshed; on Lollipop and later an entry whose
                // refreshed pid is 0 is removed instead.
                if (index >= 0) {
                    isNeedAdd = false;
                    ProcessInfo temp = processList.get(index);
                    temp.pid = info.pid;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (processList.get(index).pid == 0) {
                            processList.remove(index);
                        }
                    }

                    // One progress message per known running entry; once the count reaches 6 each
                    // message carries what 2, below that the default what 0.
                    if (callbackHandler != null) {
                        if (blackListCount >= 6) {
                            Message clean = callbackHandler.obtainMessage();
                            clean.what = 2;
                            clean.sendToTarget();
                        } else {
                            callbackHandler.obtainMessage().sendToTarget();
                        }
                    }
                }
                // New entry: on Lollipop and later the process name doubles as package name,
                // before that the first package in pkgList is used. If the package lookup or label
                // call throws, the entry keeps what was set so far and fillProcessInfo is not
                // reached, so its flags stay unfilled.
                if (isNeedAdd) {
                    ProcessInfo processInfo = new ProcessInfo(TaskManagerService.this);
                    processInfo.importance = info.importance;
                    processInfo.pid = info.pid;
                    processInfo.processName = info.processName;
                    processInfo.uid = info.uid;
                    ApplicationInfo appInfo = null;

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            processInfo.packageName = info.processName;
                        } else {
                            processInfo.packageName = info.pkgList[0];
                        }

                        appInfo = packageManager.getApplicationInfo(processInfo.packageName,
                                PackageManager.GET_META_DATA);
                        processInfo.setLabel(packageManager.getApplicationLabel(appInfo).toString());
                        fillProcessInfo(getApplicationContext(), launcherActivities, processInfo,
                                appInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An entry is added and counted only when it has a package name other than the
                    // excluded ones, its flags match the shared filter and its pid is non-zero.
                    if (processInfo.packageName != null
                            && !processInfo.packageName.equals(packageName)
                            && !processInfo.packageName.equals("com.zrgiu.antivirus")
                            && !processInfo.packageName.equals("com.picoo.launcher")) {
                        if (processInfo.flags.matches(processFilter)
                                && processInfo.pid != 0) {
                            processList.add(processInfo);
                            blackListCount++;
                        }
                    }
                    // A progress message is sent for every new candidate, whether or not it was
                    // added.
                    if (callbackHandler != null) {
                        if (blackListCount >= 6) {
                            Message clean = callbackHandler.obtainMessage();
                            clean.what = 2;
                            clean.sendToTarget();
                        } else {
                            callbackHandler.obtainMessage().sendToTarget();
                        }
                    }
                }
            }
            }

            //total scan
            if (isTotalScan == 0) {
                // Measures memory and sorts, which itself sends a what 1 message before the final
                // message below.
                refreshProcessList();
            }

            // Final result: a total scan with 3 matching entries sends what 2, one with 0 or fewer
            // sends -1; any non-total scan sends 1 regardless of the count.
            if (callbackHandler != null) {
                Message msg = callbackHandler.obtainMessage();
                if (isTotalScan == 0) {
                    if (blackListCount <= 0) {
                        msg.what = -1;
                    } else {
                        msg.what = 2;
                    }
                } else {
                    msg.what = 1;
                }
                msg.sendToTarget();
            }
        }
    }

    @Override
    public void onCreate() {
        // Stored in the static field so refreshProcessList and refreshRunningProcesses use the
        // same manager.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getPackageManager();

        // Priority 10 equals Process.THREAD_PRIORITY_BACKGROUND, keeping scans below the UI
        // thread's priority.
        HandlerThread thread = new HandlerThread("service.TaskManagerService",
                10);
        thread.start();

        serviceLooper = thread.getLooper();
        scanHandler = new ScanHandler(serviceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The scan flag travels in arg2 and defaults to 0 (a total scan) when the extra is absent.
        Message msg = scanHandler.obtainMessage();
        msg.obj = intent;
        msg.arg1 = startId;
        if (intent != null) {
            msg.arg2 = intent.getIntExtra("get_running_task_flag", 0);
        } else {
            msg.arg2 = 0;
        }
        scanHandler.sendMessage(msg);

        // If the process is killed, the system does not recreate the service to redeliver pending
        // scans.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the HandlerThread; scan messages still queued are discarded.
        serviceLooper.quit();
    }

    /**
     * Passing null stops all callback messages, since every send checks for null first.
     */
    public static void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    /**
     * Synchronized on the class so concurrent first calls build the table once. If several
     * launcher activities share a process name, the last one returned by the query replaces
     * earlier ones in the table.
     */
    public static synchronized Hashtable<String, ResolveInfo> getLauncherActivities(Context context) {
        if (launcherActivities != null) {
            return launcherActivities;
        }
        Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
        launcherIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(launcherIntent,
                0);
        launcherActivities = new Hashtable<String, ResolveInfo>();
        for (ResolveInfo info : list) {
            if (info.activityInfo != null && info.activityInfo.processName != null) {
                launcherActivities.put(info.activityInfo.processName, info);
            }
        }

        return launcherActivities;
    }

    /**
     * Sets one type code: 1 for a non-system app with a launcher activity, 2 for a system app
     * whose process name is in the launcher table, and 4 for a system app not in it or a
     * non-system app with no launcher activity. A non-system app missing from the table gets a
     * second, per-package launcher query, so an app whose launcher activity runs under another
     * process name still gets type 1.
     */
    private static void fillProcessInfo(Context context,
            Hashtable<String, ResolveInfo> launcherActivities, ProcessInfo processInfo,
            ApplicationInfo app) {
        if (launcherActivities.containsKey(app.processName)) {
            if (AdNetworkUtil.isSystemApp(app)) {
                processInfo.flags.addType(2);
            } else {
                processInfo.flags.addType(1);
            }
        } else {
            if (AdNetworkUtil.isSystemApp(app)) {
                processInfo.flags.addType(4);
            } else {
                Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
                launcherIntent.setPackage(app.packageName);
                launcherIntent.addCategory("android.intent.category.LAUNCHER");
                List<ResolveInfo> infolist = context.getPackageManager().queryIntentActivities(
                        launcherIntent, 0);

                if (infolist != null && infolist.size() > 0) {
                    processInfo.flags.addType(1);
                } else {
                    processInfo.flags.addType(4);
                }
            }
        }

        // Records INTERNET and RECEIVE_BOOT_COMPLETED only when the package manager reports them
        // granted to the package.
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager.checkPermission("android.permission.INTERNET", app.packageName)
                == PackageManager.PERMISSION_GRANTED) {
            processInfo.flags.addPermission("android.permission.INTERNET");
        }
        if (pkgManager.checkPermission("android.permission.RECEIVE_BOOT_COMPLETED",
                app.packageName)
                == PackageManager.PERMISSION_GRANTED) {
            processInfo.flags.addPermission("android.permission.RECEIVE_BOOT_COMPLETED");
        }
    }

    /**
     * Measures each entry's total PSS, in kilobytes as Debug.MemoryInfo reports it, by its pid;
     * the first exception ends the loop, leaving later entries with their previous memory values.
     */
    private void refreshProcessList() {
        synchronized (processList) {
        try
        {
            for(ProcessInfo ps : processList)
            {
                ps.setMemory(activityManager.getProcessMemoryInfo(new int[] {ps.pid})[0]
                        .getTotalPss());
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        }

        synchronized (processList) {
            try {
                // Orders the list by ProcessInfo's natural order; a failure is logged and the list
                // keeps its current order.
                Collections.sort(processList);
            } catch (Exception e) {
                LogUtils.logDebug("service.TaskManagerService", e.getMessage());
                e.printStackTrace();
            }
        }

        if (callbackHandler != null) {
            Message msg = callbackHandler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
    }

    /**
     * Starts a scan through the service and records the handler that will receive its messages;
     * isTotalScan is passed as the intent extra read in onStartCommand.
     */
    public static void startTaskScan(Context context, Handler handler, int isTotalScan) {
        Intent intent = new Intent(context, TaskManagerService.class);
        intent.setAction("com.jallaren.task_scan");
        intent.putExtra("get_running_task_flag",isTotalScan);
        context.startService(intent);
        callbackHandler = handler;
    }

    /**
     * Removes the entry from the live list, remembers it in ignoredList for later scans, and
     * persists its package name when both the name and the context are present. A null process
     * does nothing.
     */
    public static void removeProcess(Context context, com.jallaren.antivirus.util.ProcessInfo process) {
        if (process != null) {
            ignoredList.add(process);
            synchronized (processList) {
                processList.remove(process);
            }
            if (!TextUtils.isEmpty(process.packageName) && null != context) {
                AppDataStore.addIgnoredPackage(context,
                        process.packageName);
            }
        }
    }

    /**
     * Resets the ignored list first if the setting is off. With a null filter a shallow copy of
     * the whole list is returned; otherwise entries are filtered, and the unsafe flag is written
     * on the same ProcessInfo objects that processList holds, because ArrayList.clone copies only
     * references.
     */
    public static ArrayList<com.jallaren.antivirus.util.ProcessInfo> getFilteredProcesses(
            Context context, ProcessFilter filter, boolean isNeedScan, boolean needRemoveInnore) {
        checkIgnoredList(context);

        synchronized (processList) {
            if (isNeedScan) {
                refreshRunningProcesses(context);
            }

            ArrayList<com.jallaren.antivirus.util.ProcessInfo> newList = new ArrayList<com.jallaren.antivirus.util.ProcessInfo>();

            if (filter != null) {
                ArrayList<com.jallaren.antivirus.util.ProcessInfo> finalList = (ArrayList<com.jallaren.antivirus.util.ProcessInfo>) processList
                        .clone();

                int index;
                boolean enbaleignore = AdNetworkUtil.isIgnoreListEnabled(context);

                for (com.jallaren.antivirus.util.ProcessInfo temp : finalList) {
                    // Two names are excluded by exact match and two by suffix match on the package
                    // name.
                    if (!temp.flags.matches(filter)
                            ||temp.packageName.equals("com.jallaren.mobileguard")
                            || temp.packageName.equals("com.jallaren.aotkiller")
                            || temp.packageName.endsWith("com.zrgiu.antivirus")
                            || temp.packageName.endsWith("com.picoo.launcher")) {
                        continue;
                    }

                    // needRemoveInnore only takes effect while the ignore list setting is enabled.
                    if (needRemoveInnore && enbaleignore) {
                        index = ignoredList.indexOf(temp);
                        if (index >= 0) {
                            continue;
                        }
                    }

                    // An entry is marked safe when either the safety check passes or the package
                    // is in the trusted store; otherwise unsafe.
                    if (ProcessSafetyUtil.isSafe(context, temp)
                            || AppDataStore.isTrustedPackage(context,
                            temp.packageName)) {
                        temp.unsafe = false;
                    } else {
                        temp.unsafe = true;
                    }
                    newList.add(temp);
                }
                return newList;
            } else {
                return (ArrayList<com.jallaren.antivirus.util.ProcessInfo>) processList
                        .clone();
            }
        }
    }

    /**
     * Keeps the existing list only when the setting is enabled and the list exists; otherwise the
     * in-memory ignored entries are dropped, while the persisted package names stay untouched.
     */
    public static void checkIgnoredList(Context context) {
        boolean notify = AdNetworkUtil.isIgnoreListEnabled(context);
        if (notify && null != ignoredList) {
            return;
        }
        ignoredList = new ArrayList<ProcessInfo>();
    }

    /**
     * Called only from getFilteredProcesses while it holds the processList lock. Unlike
     * scanProcesses it applies no filter match, sets no label, sends no messages and measures
     * memory for each new entry; known entries only get their pid updated.
     */
    private static void refreshRunningProcesses(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> process = TaskManagerService
                .getRunningProcesses();
        Hashtable<String, ResolveInfo> launcherActivities = TaskManagerService
                .getLauncherActivities(context);
        TaskManagerService.pruneStaleProcesses(process);

        ProcessInfo testInfo = new ProcessInfo(context);
        for (int i = 0; i < process.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = process.get(i);
            if (info.processName == null || AppDataStore.isExcludedProcess(context, info.processName)) {
                continue;
            }

            if (info.processName.endsWith(".fm")) {
                continue;
            }

            testInfo.uid = info.uid;
            if (!processList.contains(testInfo)) {
                ProcessInfo memInfo = new ProcessInfo(context);
                memInfo.importance = info.importance;
                memInfo.processName = info.processName;
                memInfo.uid = info.uid;
                memInfo.pid = info.pid;
                ApplicationInfo appInfo = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        memInfo.packageName = info.processName;
                    } else {
                        memInfo.packageName = info.pkgList[0];
                    }
                    appInfo = packageManager.getApplicationInfo(memInfo.packageName,
                            PackageManager.GET_META_DATA);
                    fillProcessInfo(context, launcherActivities, memInfo, appInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Lets this static path work even when the service has not been created yet.
                if (activityManager == null) {
                    activityManager = (ActivityManager) context.getSystemService
                            (Context.ACTIVITY_SERVICE);
                }
                memInfo.setMemory(activityManager.getProcessMemoryInfo(new int[] { info.pid })[0]
                        .getTotalPss());

                // No flag match is required here, so this path can add entries that scanProcesses
                // would skip.
                if (memInfo.packageName != null && !memInfo.packageName.equals(packageName)
                        && !memInfo.packageName.equals("com.zrgiu.antivirus")
                        && !memInfo.packageName.equals("com.picoo.launcher")
                        && memInfo.pid != 0) {
                    processList.add(memInfo);
                }
            } else {
                int index = processList.indexOf(testInfo);
                ProcessInfo temp = processList.get(index);
                temp.pid = info.pid;
            }
        }
    }

    /**
     * Removes every entry whose uid is absent from the given list and returns how many remaining
     * entries match the shared filter. Example: three entries, two still running and one of those
     * matching, leaves two entries and returns 1. An empty list returns 0 without looking at the
     * processes.
     */
    public static int pruneStaleProcesses(
            List<ActivityManager.RunningAppProcessInfo> processes) {
        synchronized (processList) {
            int size = processList.size();
            if (size == 0) {
                return 0;
            }
            int number = 0;
            for (Iterator<ProcessInfo> it = processList.iterator(); it.hasNext(); ) {
                ProcessInfo memInfo = it.next();
                boolean isRunning = false;
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (memInfo.uid == info.uid) {
                        isRunning = true;
                        if (memInfo.flags.matches(processFilter)) {
                            number++;
                        }
                        break;
                    }
                }
                if (!isRunning) {
                    it.remove();
                }
            }
            return number;
        }
    }

    /**
     * Refreshes the cache, then compares each process name with its ":" suffix removed, so
     * "com.example.app:remote" counts as running for "com.example.app".
     */
    public static boolean isRunningApp(String pkg) {
        runningProcesses = getRunningProcesses();

        LogUtils.logDebug("test", "strart isRunningApp:" + pkg + "----------------size" +
                runningProcesses.size());

        for (int index = 0; index < runningProcesses.size(); index++) {
            String runProcessName = runningProcesses.get(index).processName;
            if (runProcessName != null && !TextUtils.isEmpty(runProcessName)) {
                if (runProcessName.contains(":")) {
                    runProcessName = runProcessName.substring(0,
                            runProcessName.indexOf(":"));
                }
                if (runProcessName != null && !TextUtils.isEmpty(runProcessName)
                        && runProcessName.equals(pkg)) {
                    LogUtils.logDebug("test", "return :is running app" + pkg);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the cached list if one exists, otherwise fetches it; returns the total PSS of the first
     * process whose base name equals pkg, or 0 if none does. The cache is cleared on both paths,
     * so each call after this one fetches a fresh list.
     */
    public static int getProcessMemory(Context context, String pkg, ActivityManager activityManager) {
        if (runningProcesses == null) {
            runningProcesses = getRunningProcesses();
        }

        for (int index = 0; index < runningProcesses.size(); index++) {
            ActivityManager.RunningAppProcessInfo runningAppProc = runningProcesses.get(index);
            String runProcessName = runningAppProc.processName;
            if (runProcessName != null && !TextUtils.isEmpty(runProcessName)) {
                if (runProcessName.contains(":")) {
                    runProcessName = runProcessName.substring(0,
                            runProcessName.indexOf(":"));
                }
                if (runProcessName != null && !TextUtils.isEmpty(runProcessName)
                        && runProcessName.equals(pkg)) {
                    LogUtils.logInfo("test","getMemory is running app:" + pkg);
                    // The parameter shadows the static field, so a null argument is replaced
                    // locally and the static field is left unchanged.
                    if (activityManager == null) {
                        activityManager = (ActivityManager) context.getSystemService(Context
                            .ACTIVITY_SERVICE);
                    }
                    Debug.MemoryInfo memInfo = activityManager.getProcessMemoryInfo(
                            new int[]{runningAppProc.pid})[0];
                    if (runningProcesses != null) {
                        runningProcesses.clear();
                        runningProcesses = null;
                    }
                    return memInfo.getTotalPss();

                }
            }
        }
        if (runningProcesses != null) {
            runningProcesses.clear();
            runningProcesses = null;
        }
        return 0;
    }

    /**
     * Always returns a list, never null. A single-entry list whose name contains the fixed
     * substring is treated as empty, and an empty list on Lollipop and later is filled from the ps
     * output instead.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        // Relies on the CrashApplication instance being set before any call.
        Context context = CrashApplication.getInstance();
        ActivityManager activityManager1 = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppsInfo = activityManager1.getRunningAppProcesses();
        if(null == runningAppsInfo) {
            runningAppsInfo = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        }
        if(runningAppsInfo.size() == 1 &&
                runningAppsInfo.get(0).processName.contains("antivirus20")) {
            runningAppsInfo.clear();
        }

        if(runningAppsInfo.isEmpty()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                runningAppsInfo.addAll(getProcessesFromPS(context));
            }
        }
        LogUtils.logInfo("dbg", "runningAppsInfo.size() = " + runningAppsInfo.size());

        return runningAppsInfo;
    }

    /**
     * Parses ps output line by line: only lines with exactly nine whitespace-separated fields are
     * used, field 8 as the name and field 1 as the pid. A line is skipped when field 2 is 10 or
     * less, when field 3 is 0, or when either cannot be parsed.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getProcessesFromPS(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppsInfo = new
                ArrayList<ActivityManager.RunningAppProcessInfo>();

        StringBuffer processBuffer = RootShell.getInstance().execute("ps");
        String processes = processBuffer.toString();
        String[] processLinesAr = processes.split("\n");
        LogUtils.logInfo("dbg", "processLinesAr.length = " + processLinesAr.length);
        // i=1 because process table has headers in line 0
        for (int i = 1; i < processLinesAr.length; i++) {
            String[] processInfo;
            try {
                processInfo = processLinesAr[i].split("[\\s]+");
            } catch (Exception e) {
                continue;
            }

            if (processInfo.length == 9) {
                String processName;
                try {
                    if (Integer.parseInt(processInfo[2]) <= 10
                            || Integer.parseInt(processInfo[3]) == 0) {
                        continue;
                    }
                    processName = processInfo[8];
                } catch (Exception e) {
                    continue;
                }
                ActivityManager.RunningAppProcessInfo runningAppInfo = new ActivityManager
                        .RunningAppProcessInfo();
                PackageManager packageManager = context.getPackageManager();
                try {
                    // The name is looked up as a package; if none is found the entry is still
                    // added with default fields and a null process name, which the null-name
                    // checks in the scans then skip.
                    PackageInfo packageInfo = packageManager.getPackageInfo(processName, 0);
                    runningAppInfo.uid = packageInfo.applicationInfo.uid;
                    runningAppInfo.processName = packageInfo.applicationInfo.processName;
                    runningAppInfo.pid = Integer.parseInt(processInfo[1]);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                runningAppsInfo.add(runningAppInfo);
            }
        }
        return runningAppsInfo;
    }

    /**
     * Singleton holding one long-lived sh process whose stdout and stderr are merged, so every
     * execute call reuses the same shell.
     */
    public static class RootShell {
        private static RootShell instance = null;
        public static final String[] resultMessages = { "Failure", "Success", "Permission denied",
                "not allowed to su" };

        public static synchronized RootShell getInstance() {
            if (instance == null) {
                instance = new RootShell();
            }
            return instance;
        }

        /**
         * Ends the shell and clears the singleton, so the next getInstance starts a fresh process.
         */
        public static synchronized void shutdown() {
            if (instance != null) {
                instance.exitShell();
                instance = null;
            }
        }

        private Process p;
        private DataOutputStream stdin;
        private DataInputStream stdout;

        private RootShell() {
            ensureShell();
        }

        /**
         * The finally block clears the streams and destroys the process even if writing "exit"
         * fails.
         */
        private void exitShell() {
            try {
                if (stdin != null) {
                    stdin.writeBytes("exit\n");
                    stdin.flush();

                    stdin.close();
                    stdout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stdin = null;
                stdout = null;

                if (p != null) {
                    p.destroy();
                    p = null;
                }
            }
        }

        /**
         * Starts a shell only when a stream is missing, then echoes a marker and reads until the
         * "finish" line or end of stream so any startup output is drained before the first
         * command. If start-up throws, the exception is printed and stdin may stay null, which
         * makes execute return empty output.
         */
        public synchronized void ensureShell() {
            try {
                if (stdin == null || stdout == null) {
                    p = new ProcessBuilder().command("sh").redirectErrorStream(true).start();
                    stdin = new DataOutputStream(p.getOutputStream());
                    stdout = new DataInputStream(p.getInputStream());

                    stdin.writeBytes("echo finish\n");
                    stdin.flush();

                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            stdout));
                    for (;;) {
                        String s = in.readLine();
                        if (s == null || s.equals("finish")) break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static class ExecResult {
            boolean succeeded;
            int exitCode;
        }

        /**
         * Writes all commands, then an echo of "finish" as an end marker, and collects output
         * lines until that marker or end of stream, so one call's output does not leak into the
         * next. Each collected line gets a trailing newline; on an I/O error whatever was read so
         * far is returned.
         */
        public StringBuffer execute(String... commands) {
            StringBuffer out = new StringBuffer();
            String line;
            ensureShell();
            if (stdin == null) return out;

            ExecResult exec = new ExecResult();
            exec.exitCode = 0;
            exec.succeeded = false;
            try {
                for (String c : commands) {
                    stdin.writeBytes(c + "\n");
                }
                stdin.writeBytes("echo finish\n");
                stdin.flush();

                BufferedReader in = new BufferedReader(new InputStreamReader(
                        stdout));
                for (;;) {
                    line = in.readLine();
                    if (line == null)
                        break;
                    if (line.equals("finish")) {
                        exec.exitCode = 0;
                        break;
                    } else {
                        out.append(line + "\n");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                exec.exitCode = -1;
            } catch (IOException e) {
                e.printStackTrace();
                exec.exitCode = 0xFF;
            } catch (Exception e) {
                exec.exitCode = 0xFF;
                e.printStackTrace();
            }
            return out;
        }
    }
}
