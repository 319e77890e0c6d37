package com.jallaren.antivirus;

import com.jallaren.antivirus.securityreport.CustomSlidingDrawer;
import com.jallaren.antivirus.securityreport.SecurityState;
import com.jallaren.antivirus.securityreport.SecurityStateStore;

/**
 * The report drawer closed: a check still running is cancelled, and the home shows its header again.
 */
class DrawerCloseListener implements CustomSlidingDrawer.OnDrawerCloseListener {
    private final MainHome home;

    DrawerCloseListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onDrawerClose() {
        SecurityStateStore store = SecurityStateStore.getInstance();
        if (store.getState() == SecurityState.CHECKING) {
            store.cancelled = true;
        }
        home.onScanFinished();
    }
}
