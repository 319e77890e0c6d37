package com.jallaren.antivirus;

import android.view.View;

/**
 * The menu's companion row: starts the companion app.
 */
class CompanionMenuAction implements View.OnClickListener {
    private final SubMainHome home;

    CompanionMenuAction(SubMainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        SubMainHome.launchCompanionApp(home);
    }
}
