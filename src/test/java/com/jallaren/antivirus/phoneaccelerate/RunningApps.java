/*
 * Makes a given list of packages look like installed user apps with launcher activities and cached
 * running processes, and clears static state that would otherwise carry over between tests. The
 * tests call reset in setup before they call run. reset clears the store singletons, the last kill
 * time, every SharedPreferences field of WhiteListStore, and the process and launcher caches of
 * TaskManagerService. run writes one APK file of the given size per package, installs it in the
 * shadow package manager and registers its launcher activity. It then gives the shadow activity
 * manager one process per package.
 */
package com.jallaren.antivirus.phoneaccelerate;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.jallaren.antivirus.services.TaskManagerService;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.util.StoreSingletons;

import app.applist.WhiteListStore;


import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed user apps with running processes, as the boost screens find them.
 */
public final class RunningApps {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private RunningApps() {
    }

    /** Fresh stores, no processes found yet, no boost in the last seconds. */
    public static void reset() throws Exception {
        StoreSingletons.reset();
        // Zero puts the last kill far in the past, so a boost in the next test is not counted as
        // recent.
        DialogActivity.lastKillTime = 0;
        // WhiteListStore keeps its preference files open across tests.
        for (Field field : WhiteListStore.class.getDeclaredFields()) {
            // Fields are matched by type, not by name, so each static SharedPreferences field is
            // set to null; fields of other types are left alone.
            if (field.getType() == SharedPreferences.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // The task manager keeps the processes it found, and the launcher activities, for the
        // life of the process.
        Field found = TaskManagerService.class.getDeclaredField("processList");
        found.setAccessible(true);
        ((List<?>) found.get(null)).clear();
        Field launchers = TaskManagerService.class.getDeclaredField("launcherActivities");
        launchers.setAccessible(true);
        launchers.set(null, null);
    }

    /**
     * Installs each package as a user app with a launcher activity and an APK of apkSize bytes,
     * and makes them the running processes.
     */
    public static void run(Context context, File dir, long apkSize, String... packages) throws Exception {
        List<ActivityManager.RunningAppProcessInfo> processes =
                new ArrayList<ActivityManager.RunningAppProcessInfo>();
        // The index gives each package its own uid (10100 + i) and pid (4000 + i); three packages
        // get uids 10100 to 10102 and pids 4000 to 4002.
        for (int i = 0; i < packages.length; i++) {
            String packageName = packages[i];
            File apk = new File(dir, packageName + ".apk");
            // setLength grows the new empty file to exactly apkSize bytes without writing content;
            // the boost test expects this length to be reported as the memory freed.
            RandomAccessFile file = new RandomAccessFile(apk, "rw");
            file.setLength(apkSize);
            file.close();
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.processName = packageName;
            info.applicationInfo.uid = 10100 + i;
            info.applicationInfo.sourceDir = apk.getPath();
            // The label is the last dot-separated segment, so "com.example.game" gives "game"; a
            // name without a dot gives lastIndexOf -1 and keeps the whole name.
            info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
            shadowOf(context.getPackageManager()).installPackage(info);
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = packageName;
            launcher.activityInfo.name = packageName + ".Main";
            launcher.activityInfo.processName = packageName;
            launcher.activityInfo.applicationInfo = info.applicationInfo;
            // The launcher activity is registered for both the general MAIN/LAUNCHER query and the
            // same query limited to this package, so either lookup resolves it.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(main, launcher);
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent(main).setPackage(packageName), launcher);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    packageName, 4000 + i, new String[] {packageName});
            process.uid = info.applicationInfo.uid;
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            processes.add(process);
        }
        // Called once after the loop, so the shadow's process list holds exactly the processes
        // built here.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(processes);
    }
}
