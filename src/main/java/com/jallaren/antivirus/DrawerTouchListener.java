package com.jallaren.antivirus;

import com.jallaren.antivirus.securityreport.CustomSlidingDrawer;

/**
 * The report drawer pulled open by hand starts the check, as the scan button does.
 */
class DrawerTouchListener implements CustomSlidingDrawer.OnDrawerOpenListener {
    private final MainHome home;

    DrawerTouchListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onDrawerOpen() {
        home.startScan();
    }

    @Override
    public void onDrawerReturn() {
    }
}
