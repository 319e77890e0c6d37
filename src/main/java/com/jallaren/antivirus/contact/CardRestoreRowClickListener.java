/*
 * Hands a tap on the restore row to ContactGuide.restoreCardData; the listener holds only that
 * screen and does nothing else.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The SD-card restore row of ContactGuide.
 */
class CardRestoreRowClickListener implements View.OnClickListener {
    private final ContactGuide activity;

    CardRestoreRowClickListener(ContactGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.restoreCardData();
    }
}
