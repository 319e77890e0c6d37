package com.jallaren.antivirus.net.netconnection;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Ends the background processes of the selected apps in list order (this app comes last, so
 * the others are done before it), counting them on the progress dialog; the "system" entries have
 * no package of their own and are passed over.
 */
abstract class KillSelectedTask extends AsyncTask<Void, Integer, Void> {
    private final Context context;
    private final ArrayList selected;
    private final ProgressDialog dialog;

    KillSelectedTask(Context context, ArrayList selected, ProgressDialog dialog) {
        this.context = context.getApplicationContext();
        this.selected = selected;
        this.dialog = dialog;
    }

    /** The list is built again once the apps are ended. */
    abstract void onKilled();

    @Override
    protected void onPreExecute() {
        dialog.setMax(selected.size());
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < selected.size(); i++) {
            AppItem app = (AppItem) selected.get(i);
            if (!"system".equals(app.packageName)) {
                am.killBackgroundProcesses(app.packageName);
            }
            publishProgress(i + 1);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        onKilled();
    }
}
