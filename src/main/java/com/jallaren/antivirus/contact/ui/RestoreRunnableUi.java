package com.jallaren.antivirus.contact.ui;

import android.widget.Toast;

import com.jallaren.antivirus.R;

/**
 * Tells the user the download is done and the contacts are being written.
 */
class RestoreRunnableUi implements Runnable {
    private final ServerRestoreDoing activity;

    RestoreRunnableUi(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void run() {
        Toast.makeText(activity, R.string.contacts_recovering, Toast.LENGTH_SHORT).show();
    }
}
