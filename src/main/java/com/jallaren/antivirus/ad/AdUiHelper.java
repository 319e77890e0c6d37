package com.jallaren.antivirus.ad;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

/**
 * Moves ad callbacks, which may arrive on any thread and after the screen has gone, onto the UI
 * thread of the screen they belong to.
 */
public final class AdUiHelper {

    private AdUiHelper() {
    }

    /**
     * Dropped when the activity is gone or closing, since its views are no longer shown.
     */
    public static void runOnUiThread(Activity activity, Runnable task) {
        if (activity == null || task == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(task);
    }

    /**
     * Runs at once on the UI thread, otherwise it is posted to the view's queue.
     */
    public static void runOnUiThread(View view, Runnable task) {
        if (view == null || task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            view.post(task);
        }
    }
}
