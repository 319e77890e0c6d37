package com.jallaren.antivirus.contact;

/**
 * Asks the contacts server for the account's backup (command 902) for ServerRestoreDoing, on its
 * own thread; the server's download progress and result reach the screen's handler.
 */
class UploadTask implements Runnable {
    private final ServerRestoreDoing activity;

    UploadTask(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.progressHelper.show();
            }
        });
        activity.networkTask.request(activity.getHandler(), activity.contentValues, 902);
    }
}
