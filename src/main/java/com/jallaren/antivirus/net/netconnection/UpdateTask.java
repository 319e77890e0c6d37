/*
 * Ends the selected apps through KillSelectedTask, then rebuilds the activity's connection list.
 */
package com.jallaren.antivirus.net.netconnection;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;

/**
 * Ends the apps selected in CurrentNetApp, then lists the connections again.
 */
class UpdateTask extends KillSelectedTask {
    private final CurrentNetApp activity;

    UpdateTask(Context context, CurrentNetApp activity, ArrayList selected, ProgressDialog dialog) {
        super(context, selected, dialog);
        this.activity = activity;
    }

    @Override
    void onKilled() {
        // The task can end after the screen is closing, so the list is rebuilt only while the
        // activity is not finishing.
        if (!activity.isFinishing()) {
            activity.populateAdapter();
        }
    }
}
