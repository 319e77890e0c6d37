/*
 * Runs loadTasks off the main thread, then posts the result to the UI thread. There it replaces
 * the activity's task list and refreshes the list, unless the activity is finishing by then.
 */
package com.braletor.box.ui.download_manager;

import java.util.ArrayList;

/**
 * Reads the download list off the main thread, then shows it.
 */
class LoadTasksRunnable implements Runnable {
    private final DownLoadManagerActivity activity;

    LoadTasksRunnable(DownLoadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList list = activity.loadTasks();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.tasks = list;
                    activity.refreshList();
                }
            }
        });
    }
}
