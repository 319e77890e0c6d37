/*
 * OK starts tagging the checked numbers in the background, and any other view closes the screen.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.R;

/**
 * The buttons of AntiharassTagNumAddActivity: OK tags the checked numbers, Cancel leaves.
 */
class TagNumAddClickListener implements View.OnClickListener {

    private final AntiharassTagNumAddActivity activity;

    TagNumAddClickListener(AntiharassTagNumAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_btn_ok) {
            // OK with nothing checked does nothing, and the screen stays open.
            if (!activity.noneChecked()) {
                activity.startSelectTask();
            }
        } else {
            activity.finish();
        }
    }
}
