/*
 * Loads the tagged numbers of the activity's tagId on a background thread. On the main thread it
 * then closes the progress dialog and, unless the screen is finishing, installs the list, the
 * title and the empty view.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

/**
 * Reads the numbers of AntiharassTagNumDisplayActivity's class off the main thread, then shows
 * them and takes the progress dialog down.
 */
class TagNumLoadTask extends AsyncTask<List, Void, List> {

    private final AntiharassTagNumDisplayActivity activity;

    TagNumLoadTask(AntiharassTagNumDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(List... params) {
        // This runs off the main thread and only reads tagId and phoneProtector from the activity.
        return activity.phoneProtector.getTaggedNumbers(activity.tagId);
    }

    @Override
    protected void onPostExecute(List result) {
        // The dialog is dismissed before the finishing check, so it goes away even when the screen
        // is closing.
        activity.dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        // numbers and the adapter share one list, so a row position indexes numbers correctly.
        activity.numbers = result;
        activity.adapter = new TagNumListAdapter(result, activity);
        activity.listView.setAdapter(activity.adapter);
        if (activity.titleView != null) {
            activity.titleView.setText(activity.displayNumber);
        }
        if (activity.emptyView != null) {
            // The empty view shows only when the class has no tagged numbers.
            activity.emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
