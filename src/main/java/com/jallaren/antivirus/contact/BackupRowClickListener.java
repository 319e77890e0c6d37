/*
 * Forwards a tap on ContactGuide's server backup row to its startBackup; it keeps nothing but that
 * activity.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The server backup row of ContactGuide.
 */
class BackupRowClickListener implements View.OnClickListener {
    private final ContactGuide activity;

    BackupRowClickListener(ContactGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startBackup();
    }
}
