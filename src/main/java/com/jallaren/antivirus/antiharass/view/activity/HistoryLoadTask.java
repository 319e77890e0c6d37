package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

/**
 * Reads the blocked SMS off the main thread and shows them in BlockSMSHistoryActivity: the list,
 * or the empty text and the import offer when there are none. Clearing loadTask at the end lets
 * the next loadHistory start again; a change heard meanwhile (hasPendingLoad) starts it at once.
 */
class HistoryLoadTask extends AsyncTask<List, Void, List> {

    private final BlockSMSHistoryActivity activity;

    HistoryLoadTask(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(List... params) {
        return activity.blockController.getBlockedSms();
    }

    @Override
    protected void onPostExecute(List result) {
        activity.loadTask = null;
        if (activity.isFinishing()) {
            return;
        }
        activity.pendingItems = result;
        activity.historyHelper = new HistoryHelper(activity, result);
        activity.historyList.setAdapter(activity.historyHelper);
        boolean empty = result.isEmpty();
        activity.emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.importLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.clearLayout.setVisibility(activity.getBlockCount() > 0 ? View.VISIBLE : View.GONE);
        if (activity.hasPendingLoad) {
            activity.hasPendingLoad = false;
            activity.loadHistory();
        }
    }
}
