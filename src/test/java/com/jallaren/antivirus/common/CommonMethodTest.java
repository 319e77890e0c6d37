/*
 * Builds a fake device in Robolectric, with installed packages that have launcher activities and a
 * list of running processes. It checks the one-tap boost's two steps in order: getOneKeyKillApps
 * chooses candidates from the running processes, then filterKillList trims that same list in
 * place. run adds each app both to the package manager and to the pending process list. That list
 * reaches the activity manager shadow only when the test calls setProcesses. The memory shadow
 * answers every pid with an empty MemoryInfo, so per-process memory lookups succeed.
 */
package com.jallaren.antivirus.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.jallaren.antivirus.util.ProcessInfo;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The one-tap boost's kill list: which running apps it picks, and which of those it can end
 * without root.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonMethodTest.ProcessMemoryShadow.class)
public class CommonMethodTest {
    /** The host answers no per-process memory; each process here uses none. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One entry per pid, in the same order, so a caller indexing the result by a pid's
            // position stays in range; an empty pid array gives an empty result.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }

    private Context context;
    /**
     * Filled by run and handed to the activity manager in a single setProcesses call, so every app
     * must be added before that call.
     */
    private final List<RunningAppProcessInfo> running = new ArrayList<RunningAppProcessInfo>();

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Registers pkg as installed with a Main activity matching MAIN with LAUNCHER and DEFAULT,
     * plus extraCategory when given. It also queues a running process with the given importance.
     */
    private void run(String pkg, int pid, int importance, String extraCategory) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.processName = pkg;
        // The uid is 10000 plus pid, for example 10101 for pid 101, and the same value is set on
        // the process below.
        info.applicationInfo.uid = 10000 + pid;
        PackageManager pm = context.getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (extraCategory != null) {
            filter.addCategory(extraCategory);
        }
        shadowOf(pm).addIntentFilterForActivity(main, filter);

        RunningAppProcessInfo process = new RunningAppProcessInfo(pkg, pid, new String[] { pkg });
        process.uid = 10000 + pid;
        process.importance = importance;
        running.add(process);
    }

    /**
     * A TreeSet makes the comparison ignore order and collapses a package that appears in more
     * than one process.
     */
    private static Set<String> packages(List<ProcessInfo> processes) {
        Set<String> names = new TreeSet<String>();
        for (ProcessInfo process : processes) {
            names.add(process.packageName);
        }
        return names;
    }

    @Test
    public void oneTapBoostPicksRunningAppsButNotTheLauncherAndSparesTheForegroundWithoutRoot()
            throws Exception {
        run("com.example.game", 101, RunningAppProcessInfo.IMPORTANCE_CACHED, null);
        run("com.example.music", 102, RunningAppProcessInfo.IMPORTANCE_FOREGROUND, null);
        // The extra HOME category makes this app a home screen, which the boost must not pick even
        // though it is cached.
        run("com.example.home", 103, RunningAppProcessInfo.IMPORTANCE_CACHED, Intent.CATEGORY_HOME);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(running);

        // Expected: the cached game and the foreground music app, but not the home app.
        List<ProcessInfo> picked = CommonMethod.getOneKeyKillApps(context);
        Set<String> expected = new TreeSet<String>();
        expected.add("com.example.game");
        expected.add("com.example.music");
        assertEquals(expected, packages(picked));

        // Changes picked itself instead of returning a new list; afterwards only the cached app
        // remains and the foreground one is spared.
        CommonMethod.filterKillList(context, picked);
        expected.remove("com.example.music");
        assertEquals(expected, packages(picked));
    }
}
