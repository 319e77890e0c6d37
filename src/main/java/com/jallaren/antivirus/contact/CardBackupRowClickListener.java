/*
 * Forwards a tap to ContactGuide.backupCardData; the tapped view is ignored, so one instance could
 * serve several rows.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The SD-card backup row of ContactGuide.
 */
class CardBackupRowClickListener implements View.OnClickListener {
    private final ContactGuide activity;

    CardBackupRowClickListener(ContactGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backupCardData();
    }
}
