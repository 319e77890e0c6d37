package com.jallaren.antivirus.uninstall;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.ui.FirewallMain;

/**
 * The firewall row of the uninstall warning opens the firewall screen, where the blocked apps can
 * be let back on the network.
 */
class SettingsClickListener implements View.OnClickListener {
    private final UninstallProtectActivity activity;

    SettingsClickListener(UninstallProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FirewallMain.class));
    }
}
