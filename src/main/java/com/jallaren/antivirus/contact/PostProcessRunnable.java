package com.jallaren.antivirus.contact;

/**
 * Writes the downloaded backup of ServerRestoreDoing into the phone's contacts, reporting through
 * the screen's progress dialog; the result (30 with the count, 25, or 35 with the reason) goes on
 * to the screen.
 */
class PostProcessRunnable implements Runnable {
    private final ServerRestoreDoing activity;
    private final String filePath;

    PostProcessRunnable(ServerRestoreDoing activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.restoreTask = new RestoreTask(filePath, activity,
                activity.progressHelper.getHandler(), null);
        activity.restoreTask.start();
    }
}
