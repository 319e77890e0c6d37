/*
 * Kills a list of processes on a background thread while a progress dialog reports each one, then
 * toasts how many were targeted and how much memory was freed. Available memory is sampled in
 * onPreExecute and again in onPostExecute; onProgressUpdate runs on the UI thread after each kill
 * and passes that app to the onPostKill hook, which subclasses may override.
 */
package com.jallaren.antivirus.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.ProcessInfo;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;

import memory.MemoryInfo;

public class TriggermanTask extends AsyncTask<Void, Integer, Integer> {

    protected static final String TAG = "TriggermanTask";

    protected ArrayList<ProcessInfo> mTargets = null;
    protected Context mContext = null;
    protected int mMaxProgress = 0;
    protected ProgressDialog mDialog = null;
    private long mAvailMem1;

    /**
     * Leaves every field null; execute needs the other constructor or fields set beforehand, since
     * onPreExecute uses mDialog.
     */
    public TriggermanTask() {
    }

    public TriggermanTask(Context context, ArrayList<ProcessInfo> apps,
            ProgressDialog dialog) {
        mTargets = apps;
        mContext = context;
        mMaxProgress = apps.size();
        mDialog = dialog;

    }

    protected void onPreExecute() {
        mDialog.setProgress(0);
        mDialog.setMax(mMaxProgress);
        mDialog.show();
        mAvailMem1 = MemoryInfo.getAvailableMemory(mContext);
    }

    protected Integer doInBackground(Void... param) {
        for (int i = 0; i < mTargets.size(); i++) {
            CommonMethod.killApp(mContext, mTargets.get(i), false);
            // Publishes the zero-based index, which onProgressUpdate uses both as progress and to
            // find the app just killed.
            publishProgress(i);
        }

        return mTargets.size();
    }

    protected void onProgressUpdate(Integer... progress) {
        mDialog.setProgress(progress[0]);
        mDialog.setMessage(buildProgressMessage(progress[0]));
        onPostKill(mTargets.get(progress[0]));
    }

    protected String buildProgressMessage(int i) {
        String msg = "";
        try {
            msg = String.format(mContext
                    .getString(R.string.dialog_msg_killing), mTargets.get(i).getLabel());
        } catch (Exception e) {

        }
        return msg;
    }

    protected void onPostExecute(Integer parsedText) {
        mDialog.dismiss();
        // Counts every target, whether or not its kill took effect.
        int killCount = mTargets.size();
        long availMem2 = MemoryInfo.getAvailableMemory(mContext);
        // freed memory in MB
        long freeMem = availMem2 / 1048576L - mAvailMem1 / 1048576L;
        if (freeMem < 0) {
            freeMem = 0;
        }

        String killResult = mContext.getString(R.string.one_kill_result, killCount, freeMem);
        Toast.makeText(mContext, killResult, Toast.LENGTH_SHORT).show();
    }

    protected ProgressDialog getProgressDialog() {
        return mDialog;
    }

    protected void onPostKill(ProcessInfo app) {

    }

    protected int getKilledAppsNum() {
        // Returns 0 for a task built with the no-argument constructor.
        return mTargets == null ? 0 : mTargets.size();
    }
}
