package com.jallaren.antivirus.uninstall;

/**
 * Lifts the firewall rules, closes the progress dialog and asks the system to uninstall this app.
 */
class UpdateTask implements Runnable {
    private final UninstallProtectActivity activity;

    UpdateTask(UninstallProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restoreFirewall();
        activity.dismissProgress();
        activity.uninstallSelf();
    }
}
