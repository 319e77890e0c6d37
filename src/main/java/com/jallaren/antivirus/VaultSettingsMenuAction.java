/*
 * Click handler held by a SubMainHome that opens the system app-details settings page of the
 * com.jallaren.ps package.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * The menu's vault-settings row: the system's settings page of the vault app.
 */
class VaultSettingsMenuAction implements View.OnClickListener {
    private final SubMainHome home;

    VaultSettingsMenuAction(SubMainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        // The package: URI selects which app's details page the system settings show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:com.jallaren.ps"));
        try {
            home.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
