/*
 * Checks that RomAppScanner.scan, run as the background step of a ProgressTask, reports system
 * apps through progress updates and leaves user apps out. Two packages are registered with the
 * shadow package manager, and only one has FLAG_SYSTEM. Each progress value is cast to RomAppInfo
 * and its package name is collected, so the final list string shows exactly what was reported and
 * in what order.
 */
package com.jallaren.antivirus.softwaremanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jallaren.antivirus.data.RomAppInfo;
import com.jallaren.antivirus.util.task.ProgressTask;
import com.jallaren.antivirus.util.task.TaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RomAppScannerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void onlyTheSystemAppsAreReportedOneByOne() {
        install("com.vendor.weather", true);
        install("com.example.game", false);
        PausedExecutorService executor = new PausedExecutorService();
        // AsyncTask background work is queued on this paused executor instead of a real thread, so
        // it runs only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        final ArrayList<String> found = new ArrayList<String>();
        // A one-slot array lets the anonymous callback reach the task it is being passed to,
        // because a local variable cannot be read inside its own initializer.
        final ProgressTask[] task = new ProgressTask[1];
        task[0] = new ProgressTask(context, null, new TaskCallback() {
            @Override
            public Object doInBackground(int taskId, Object... params) {
                RomAppScanner.scan(context, task[0]);
                return null;
            }

            @Override
            public void onProgressUpdate(int taskId, Object... values) {
                found.add(((RomAppInfo) values[0]).getPackageName());
            }
        });

        task[0].execute();
        executor.runAll();
        // Progress updates are posted to the main looper, so they reach the callback only once the
        // looper is idled, after the background work has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[com.vendor.weather]", found.toString());
    }
}
