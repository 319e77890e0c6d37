package com.jallaren.antivirus.contact;

import android.content.Intent;

/**
 * After a passed sign-in on ContactAccountLogin: the task the user asked for before signing in
 * (session 1 backup, 2 restore) goes on, its ContactGuide flag still set; the screen closes. Opened
 * from the account admin guide, the screen just closes back to it.
 */
class LoginCheckRunnable implements Runnable {
    private final ContactAccountLogin activity;
    private final int session;

    LoginCheckRunnable(ContactAccountLogin activity, int session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void run() {
        if (!activity.isFromAAG) {
            if (session == 1) {
                activity.startActivity(new Intent(activity, ServerBackupDoing.class));
            } else if (session == 2) {
                activity.startActivity(new Intent(activity, ServerRestoreDoing.class));
            }
        }
        activity.finishActivity();
    }
}
