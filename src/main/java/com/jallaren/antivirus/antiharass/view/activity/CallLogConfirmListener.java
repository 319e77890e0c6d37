package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.view.View;

import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;

/**
 * Add on AddFromCallLogActivity: puts the checked numbers on the list, says which came off the
 * other list, and closes the screen.
 */
class CallLogConfirmListener implements View.OnClickListener {

    private final AddFromCallLogActivity activity;

    CallLogConfirmListener(AddFromCallLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.noneChecked()) {
            return;
        }
        ManualSaveListener.showMoved(activity, activity.buildBlackWhiteList());
        BlackWhiteChecker.sendBroadcast(activity, ManualSaveListener.ACTION_INSERT);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
