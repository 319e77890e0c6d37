package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.softupdate.SoftwareUpdateDownloader;

/**
 * The new-version dialog's ok button: closes it and opens the update download.
 */
class UpdateClickListener implements View.OnClickListener {
    private final MainHome home;

    UpdateClickListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.mCustomDialogButton.dismiss();
        home.startActivity(new Intent(home, SoftwareUpdateDownloader.class));
    }
}
