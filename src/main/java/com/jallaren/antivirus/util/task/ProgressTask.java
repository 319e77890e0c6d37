/*
 * Wraps an AsyncTask so that a TaskCallback can run its work off the UI thread, tagged with an id
 * unique to each ProgressTask. execute hands the parameters to the inner Worker, whose AsyncTask
 * steps forward to the callback with that id. reportProgress reaches publishProgress, which
 * AsyncTask keeps protected, through the Worker. Each instance wraps one AsyncTask, and the
 * framework lets an AsyncTask be executed only once.
 */
package com.jallaren.antivirus.util.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a {@link TaskCallback} on a worker thread. With a title (and an activity to show it over)
 * a spinner dialog with that title stays up until the task ends.
 */
public class ProgressTask {
    private static int nextId;

    private final int taskId;
    private final Context context;
    private final String title;
    private final TaskCallback callback;
    private final Worker worker = new Worker();
    private ProgressDialog dialog;

    public ProgressTask(Context context, String title, TaskCallback callback) {
        // The counter is static and tasks may be created from several threads, so reading and
        // bumping it is locked on the class.
        synchronized (ProgressTask.class) {
            taskId = nextId++;
        }
        this.context = context;
        this.title = title;
        this.callback = callback;
    }

    public void execute(Object... params) {
        worker.execute(params);
    }

    /** Called from doInBackground; the values reach onProgressUpdate on the UI thread. */
    public void reportProgress(Object... values) {
        worker.publish(values);
    }

    private class Worker extends AsyncTask<Object, Object, Object> {
        void publish(Object... values) {
            publishProgress(values);
        }

        @Override
        protected void onPreExecute() {
            // A ProgressDialog needs an Activity's window, so a non-Activity context runs the task
            // without one. The dialog is not cancelable, so Back cannot hide it before the task
            // ends.
            if (title != null && context instanceof Activity) {
                dialog = new ProgressDialog(context);
                dialog.setTitle(title);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
                dialog.show();
            }
            callback.onPreExecute(taskId);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return callback.doInBackground(taskId, params);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            callback.onProgressUpdate(taskId, values);
        }

        @Override
        protected void onPostExecute(Object result) {
            // On both the result path and the cancel path the dialog closes before the callback
            // runs, and onEnd always comes last.
            dismissDialog();
            callback.onPostExecute(taskId, result);
            callback.onEnd(taskId);
        }

        @Override
        protected void onCancelled() {
            dismissDialog();
            callback.onEnd(taskId);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
