package com.jallaren.antivirus.antiharass.view.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.jallaren.antivirus.antiharass.view.adapter.SmsAdapter;

/**
 * The main-thread half of AntiharassImportSpamSmsActivity's scan: MSG_LOADED shows the spam SMS
 * found in the inbox, or the empty text.
 */
class ImportHandler extends Handler {

    static final int MSG_LOADED = 1;

    private final AntiharassImportSpamSmsActivity activity;

    ImportHandler(AntiharassImportSpamSmsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_LOADED || !activity.isActivityExist()) {
            return;
        }
        activity.spamAdapter = new SmsAdapter(activity, activity.spamRecords);
        activity.listView.setAdapter(activity.spamAdapter);
        boolean empty = activity.spamRecords.isEmpty();
        activity.emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.bottomLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.dismissDialog();
    }
}
