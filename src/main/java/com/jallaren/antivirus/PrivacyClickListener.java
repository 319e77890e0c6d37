package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.privatesoft.PrivacyMainActivity;
import com.melrelix.antivirus20.R;

/**
 * The privacy prompt's buttons: next opens the privacy screen; either closes the prompt.
 */
class PrivacyClickListener implements View.OnClickListener {
    private final MainHome home;

    PrivacyClickListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.promptDialog.dismiss();
        if (v.getId() == R.id.left_button) {
            home.startActivity(new Intent(home, PrivacyMainActivity.class));
        }
    }
}
