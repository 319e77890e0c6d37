package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;

import com.jallaren.antivirus.antiharass.view.adapter.HarassListAdapter;

/**
 * Gathers the received calls of strangers off the main thread, then lets ReportHandler show them.
 */
class LoadReportsTask extends AsyncTask<HarassListAdapter, Void, Void> {

    private final AntiHarassReportActivity activity;

    LoadReportsTask(AntiHarassReportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(HarassListAdapter... params) {
        activity.collectSpamRecords();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.uiHandler.sendEmptyMessage(ReportHandler.MSG_LOADED);
    }
}
