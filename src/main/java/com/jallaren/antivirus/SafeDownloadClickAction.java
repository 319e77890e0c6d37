package com.jallaren.antivirus;

import android.view.View;

/**
 * The safe-download icon and button on the drawer: taken as a tap on the drawer's handle, which
 * runs the drawer open.
 */
class SafeDownloadClickAction implements View.OnClickListener {
    private final SubMainHome home;

    SafeDownloadClickAction(SubMainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.onPanelTapped();
        home.slidingDrawer.fling(1000f);
    }
}
