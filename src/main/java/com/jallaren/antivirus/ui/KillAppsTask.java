package com.jallaren.antivirus.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jallaren.antivirus.util.AppItem;

import java.util.ArrayList;

/**
 * Ends the background processes of the chosen apps in list order, counting them on the progress
 * dialog, and reports the memory that came free in MB. The "system" entries have no package of
 * their own and are passed over.
 */
public class KillAppsTask extends AsyncTask<Void, Integer, Long> {

    public interface OnKillFinishedListener {
        void onKillFinished(long savedMem);
    }

    private final Context context;
    private final ArrayList<AppItem> apps;
    private final ProgressDialog dialog;
    private final OnKillFinishedListener listener;

    public KillAppsTask(Context context, ArrayList<AppItem> apps, ProgressDialog dialog,
            OnKillFinishedListener listener) {
        this.context = context.getApplicationContext();
        this.apps = apps;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        dialog.setMax(apps.size());
        dialog.show();
    }

    @Override
    protected Long doInBackground(Void... params) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(am);
        for (int i = 0; i < apps.size(); i++) {
            String packageName = apps.get(i).packageName;
            if (!"system".equals(packageName)) {
                am.killBackgroundProcesses(packageName);
            }
            publishProgress(i + 1);
        }
        long freed = availableMemory(am) - before;
        return Math.max(0L, freed) / (1024 * 1024);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Long savedMem) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onKillFinished(savedMem);
        }
    }

    private static long availableMemory(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
