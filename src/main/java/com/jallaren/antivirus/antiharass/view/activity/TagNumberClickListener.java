package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/**
 * The add button of AntiharassTagNumberActivity: asks for the name of a new tag class.
 */
class TagNumberClickListener implements View.OnClickListener {

    private final AntiharassTagNumberActivity activity;

    TagNumberClickListener(AntiharassTagNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddDialog();
    }
}
