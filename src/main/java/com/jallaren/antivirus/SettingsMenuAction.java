/*
 * Click handler held by a SubMainHome that starts the AntiVirusSetting screen on top of that home.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.softsetting.AntiVirusSetting;

/**
 * The menu's settings row: opens the settings.
 */
class SettingsMenuAction implements View.OnClickListener {
    private final SubMainHome home;

    SettingsMenuAction(SubMainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        // The home is the intent's Context, and the target is named explicitly.
        home.startActivity(new Intent(home, AntiVirusSetting.class));
    }
}
