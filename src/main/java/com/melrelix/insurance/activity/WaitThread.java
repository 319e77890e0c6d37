package com.melrelix.insurance.activity;

/**
 * Closes the wait dialog, and with it the screen, once the wait is over.
 */
class WaitThread extends Thread {
    /** How long the "please wait" dialog stays. */
    static final long WAIT_MILLIS = 5000;

    private final BaseActivity activity;

    WaitThread(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(WAIT_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissWaitDialogAndFinish();
            }
        });
    }
}
