/*
 * Holds its AddFromCallLogActivity only to finish it on a click, so nothing picked there is added.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/**
 * Cancel on AddFromCallLogActivity: closes it without adding anything.
 */
class CallLogCancelListener implements View.OnClickListener {

    private final AddFromCallLogActivity activity;

    CallLogCancelListener(AddFromCallLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
