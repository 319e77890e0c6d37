/*
 * Keeps the MainHome it was made for and uses it both as the Intent's context and to start the
 * screen above that home.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.softsetting.AntiVirusSettingMore;

/**
 * The menu's about row: opens the about screen.
 */
class AboutMenuListener implements View.OnClickListener {
    private final MainHome home;

    AboutMenuListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.startActivity(new Intent(home, AntiVirusSettingMore.class));
    }
}
