package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.view.View;

import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;

/**
 * Add on AddFromSmsActivity (the button and the title's right-hand frame): puts the checked
 * senders on the list, says which came off the other list, and closes the screen.
 */
class SmsConfirmListener implements View.OnClickListener {

    private final AddFromSmsActivity activity;

    SmsConfirmListener(AddFromSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.countChecked() == 0) {
            return;
        }
        ManualSaveListener.showMoved(activity, activity.buildBlackWhiteList());
        BlackWhiteChecker.sendBroadcast(activity, ManualSaveListener.ACTION_INSERT);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
