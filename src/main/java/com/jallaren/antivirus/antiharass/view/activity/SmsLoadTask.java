package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;

import com.jallaren.antivirus.antiharass.view.adapter.SmsAdapter;

import java.util.List;

/**
 * Reads the inbox senders for AddFromSmsActivity off the main thread, then shows them and takes
 * the progress dialog down.
 */
class SmsLoadTask extends AsyncTask<List, Void, Void> {

    private final AddFromSmsActivity activity;

    SmsLoadTask(AddFromSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(List... params) {
        activity.loadSmsList();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (activity.isFinishing()) {
            return;
        }
        activity.adapter = new SmsAdapter(activity, activity.smsList);
        activity.listView.setAdapter(activity.adapter);
        activity.progressDialog.dismiss();
    }
}
