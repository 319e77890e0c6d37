/*
 * Keeps the MainHome it was made for and uses it both as the Intent's context and to start the
 * screen above that home.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.junkfilemanager.ui.JunkCleanActivity;

/**
 * The menu's clean row: opens the junk clean screen.
 */
class CleanMenuListener implements View.OnClickListener {
    private final MainHome home;

    CleanMenuListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.startActivity(new Intent(home, JunkCleanActivity.class));
    }
}
