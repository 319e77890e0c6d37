package com.jallaren.antivirus.antiharass.view.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;

/**
 * Delete in the clear confirmation: deletes every blocked SMS off the main thread behind the
 * progress dialog, then tells the screens (the history reloads through its receiver).
 */
class ConfirmClearListener implements DialogInterface.OnClickListener {

    static final String ACTION_DELETE = "com.jallaren.antiharass.delete";

    private final BlockSMSHistoryActivity activity;

    ConfirmClearListener(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                activity.blockController.clearBlockedSms();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                activity.dismissProgress();
                BlackWhiteChecker.sendBroadcast(activity, ACTION_DELETE);
            }
        }.execute();
    }
}
