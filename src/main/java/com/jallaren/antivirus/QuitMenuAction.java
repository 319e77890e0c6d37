package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.common.CommonMethod;

/**
 * The menu's quit row: leaves the app from the home that holds this one.
 */
class QuitMenuAction implements View.OnClickListener {
    private final SubMainHome home;

    QuitMenuAction(SubMainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        CommonMethod.exitApp(home.getParent());
    }
}
