package com.jallaren.antivirus.net.netconnection;

/**
 * Every 5 seconds: when the connection table changed, the list is built again.
 */
class RefreshRunnable implements Runnable {
    private final CurrentNetApp activity;

    RefreshRunnable(CurrentNetApp activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.jni != null && activity.jni.RefreshConnection() == 1) {
            activity.populateAdapter();
        }
        activity.handler.postDelayed(this, 5000L);
    }
}
