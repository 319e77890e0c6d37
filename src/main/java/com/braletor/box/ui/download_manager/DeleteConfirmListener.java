/*
 * OK button of the single-task delete dialog. It keeps the task chosen when the dialog was built
 * and passes it to the activity's removeTask, whatever button index arrives.
 */
package com.braletor.box.ui.download_manager;

import android.content.DialogInterface;

import com.braletor.box.model.DownloadLog;

/**
 * OK of the delete dialog: removes the chosen task.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final DownLoadManagerActivity activity;
    private final DownloadLog task;

    DeleteConfirmListener(DownLoadManagerActivity activity, DownloadLog task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeTask(task);
    }
}
