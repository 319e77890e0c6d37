package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.view.View;

/*
 * The listeners of PackageROMFirstActivity, the first scan of the ROM manager.
 */

/** The scan button shows the progress dialog and scans the installed apps off the UI thread. */
class RetryClickListener implements View.OnClickListener {
    private final PackageROMFirstActivity activity;

    RetryClickListener(PackageROMFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.scanInstalledApps();
            }
        }).start();
    }
}

/** Cancelling the scan closes the screen. */
class CancelListener implements DialogInterface.OnCancelListener {
    private final PackageROMFirstActivity activity;

    CancelListener(PackageROMFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
