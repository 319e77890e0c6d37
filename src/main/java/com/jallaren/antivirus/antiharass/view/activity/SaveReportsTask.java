package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;

/**
 * Puts the picked calls' numbers on the black list off the main thread, then lets ReportHandler
 * store the calls as intercepted.
 */
class SaveReportsTask extends AsyncTask<Void, Void, Void> {

    private final AntiHarassReportActivity activity;

    SaveReportsTask(AntiHarassReportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.saveBlackList(activity.buildBlackList());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.uiHandler.sendEmptyMessage(ReportHandler.MSG_SAVED);
    }
}
