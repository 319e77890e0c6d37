package com.jallaren.antivirus.contact;

/**
 * The download of ServerRestoreDoing ended short of its announced length: the bar shows it whole.
 */
class ShowFullProgressRunnable implements Runnable {
    private final ServerRestoreDoing activity;

    ShowFullProgressRunnable(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressHelper.setProgress(activity.downSize);
    }
}
