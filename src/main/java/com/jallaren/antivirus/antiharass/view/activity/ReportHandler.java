package com.jallaren.antivirus.antiharass.view.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jallaren.antivirus.antiharass.view.adapter.HarassListAdapter;

/**
 * The main-thread half of AntiHarassReportActivity's tasks: MSG_LOADED shows the calls that can
 * be reported, MSG_SAVED stores the picked ones as intercepted and opens the intercept list.
 */
class ReportHandler extends Handler {

    static final int MSG_LOADED = 1;
    static final int MSG_SAVED = 2;

    private final AntiHarassReportActivity activity;

    ReportHandler(AntiHarassReportActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isActivityExist()) {
            return;
        }
        if (msg.what == MSG_LOADED) {
            activity.reportAdapter = new HarassListAdapter(activity, activity.spamRecords);
            activity.listView.setAdapter(activity.reportAdapter);
            boolean empty = activity.spamRecords.isEmpty();
            activity.emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
            activity.bottomLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
            activity.dismissDialog();
        } else if (msg.what == MSG_SAVED) {
            activity.dismissDialog();
            activity.saveAndOpenIntercept();
        }
    }
}
