/*
 * Runs the kill loop on a worker thread between two readings of available memory. Then, on the UI
 * thread, it records the gain in AppDataStore and DialogActivity.lastKillTime before calling the
 * listener. The constructor copies the list, so later changes by the caller do not affect the run.
 */
package com.jallaren.antivirus.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.taskmanager.CleanFinishListener;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.ProcessInfo;

import java.util.ArrayList;

/**
 * Kills the background processes of the chosen apps off the UI thread, then stores the memory that
 * became free (in MB), stamps the kill time and tells the listener.
 */
public class CleanTask extends AsyncTask<Void, Void, Long> {
    private final Context context;
    private final ArrayList<ProcessInfo> processes;
    private final CleanFinishListener listener;

    public CleanTask(Activity activity, ArrayList<ProcessInfo> processes, CleanFinishListener listener) {
        // Only the application context is kept, so the task holds no reference to the activity.
        this.context = activity.getApplicationContext();
        this.processes = new ArrayList<ProcessInfo>(processes);
        this.listener = listener;
    }

    /**
     * Returns the freed memory in bytes: available memory after the kills minus before, never
     * below 0.
     */
    @Override
    protected Long doInBackground(Void... params) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(manager);
        String self = context.getPackageName();
        for (ProcessInfo process : processes) {
            // Entries without a package and this app's own package are skipped, so the cleaner
            // never asks to kill its own process.
            if (process.packageName == null || process.packageName.equals(self)) {
                continue;
            }
            manager.killBackgroundProcesses(process.packageName);
        }
        // Other apps may take memory in the meantime, so a drop counts as 0. For example, 500 MB
        // free before and 620 MB after gives 125829120 bytes.
        long freed = availableMemory(manager) - before;
        return freed > 0 ? freed : 0L;
    }

    @Override
    protected void onPostExecute(Long freed) {
        LogUtils.logDebug("CleanTask", "killed " + processes.size() + " apps, freed " + freed + " bytes");
        // Stored in whole MB, rounded down: 125829120 / 1048576 = 120.
        AppDataStore.saveCleanedMemory(context, (int) (freed / 1048576L));
        DialogActivity.lastKillTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onCleanFinished();
        }
    }

    private static long availableMemory(ActivityManager manager) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }
}
