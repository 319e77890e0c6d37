package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;

/**
 * Scans the inbox for spam SMS off the main thread, then lets ImportHandler show what it found.
 */
class LoadSmsTask extends AsyncTask<Void, Void, Void> {

    private final AntiharassImportSpamSmsActivity activity;

    LoadSmsTask(AntiharassImportSpamSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.collectImportableSms();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.uiHandler.sendEmptyMessage(ImportHandler.MSG_LOADED);
    }
}
