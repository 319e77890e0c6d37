package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.softupdate.SoftwareUpdateDownloader;

/**
 * The update-retry dialog's ok button: closes it and starts the update download again.
 */
class UpdateRetryListener implements View.OnClickListener {
    private final MainHome home;

    UpdateRetryListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.mCustomDialogButton.dismiss();
        home.startActivity(new Intent(home, SoftwareUpdateDownloader.class));
    }
}
