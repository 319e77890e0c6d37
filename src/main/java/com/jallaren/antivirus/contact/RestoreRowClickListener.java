/*
 * Forwards each click on the server restore row to startRestore of the ContactGuide it was built
 * with.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The server restore row of ContactGuide.
 */
class RestoreRowClickListener implements View.OnClickListener {
    private final ContactGuide activity;

    RestoreRowClickListener(ContactGuide activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startRestore();
    }
}
