/*
 * Tags the checked call-log rows in three steps. The rows are read into pendingList on the main
 * thread, each address is saved as a user-marked tag of the activity's class in the background,
 * and then ACTION_REFRESH is broadcast and the screen closes.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.AsyncTask;

import com.jallaren.antivirus.antiharass.model.SystemCallLog;
import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;
import com.jallaren.antivirus.protection.protectionphone.TagInfo;

import java.util.List;

/**
 * Tags the checked call log numbers of AntiharassTagNumAddActivity with its class (a number
 * tagged before moves to it), then tells the screens and closes.
 */
class TagSelectedNumbersTask extends AsyncTask<List, Void, Void> {

    /**
     * This action is broadcast once after all tags are saved.
     */
    static final String ACTION_REFRESH = "com.jallaren.antiharass.refresh";

    private final AntiharassTagNumAddActivity activity;

    TagSelectedNumbersTask(AntiharassTagNumAddActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The check marks are read here, on the main thread.
        activity.collectCheckedItems();
        // pendingList is emptied so only this run's checked rows are saved.
        activity.pendingList.clear();
        for (Object position : activity.checkedPositions) {
            activity.pendingList.add(activity.listView.getItemAtPosition((Integer) position));
        }
    }

    @Override
    protected Void doInBackground(List... params) {
        // This runs off the main thread, using only the list filled in onPreExecute and not the
        // list view.
        for (Object item : activity.pendingList) {
            TagInfo tag = new TagInfo();
            tag.classId = activity.tagId;
            tag.tagName = activity.displayNumber;
            tag.phonenum = ((SystemCallLog) item).getAddress();
            // Each number is saved with count "1", marked by the user, not preset, not uploaded,
            // and stamped with the current time.
            tag.tagCount = "1";
            tag.useMark = TagInfo.USER_MARKED;
            tag.isPreset = TagInfo.UNPRESET;
            tag.uploadStatus = TagInfo.UN_UPLOAD;
            tag.updateTime = System.currentTimeMillis();
            activity.phoneProtector.saveTag(tag, true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // This runs on the main thread after every save, so the refresh broadcast never comes
        // before the tags exist.
        BlackWhiteChecker.sendBroadcast(activity, ACTION_REFRESH);
        activity.finish();
    }
}
