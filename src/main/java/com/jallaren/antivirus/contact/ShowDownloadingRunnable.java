package com.jallaren.antivirus.contact;

/**
 * The downloaded backup of ServerRestoreDoing is ready: the progress dialog stays up, its bar
 * back at the start, for the contacts being written next.
 */
class ShowDownloadingRunnable implements Runnable {
    private final ServerRestoreDoing activity;

    ShowDownloadingRunnable(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressHelper.setProgress(0);
        activity.progressHelper.show();
    }
}
