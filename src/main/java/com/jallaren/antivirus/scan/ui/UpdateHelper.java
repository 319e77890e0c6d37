package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The virus-database update choice (manual or automatic update) of a scan screen: who hears its
 * button clicks and its state changes.
 */
public class UpdateHelper {

    /** Told when the update state of the screen changes. */
    public interface UpdateListener {
        void onUpdateEvent();
    }

    private final Activity activity;
    private Dialog dialog;
    private View.OnClickListener clickListener;
    private UpdateListener listener;

    public UpdateHelper(Activity activity) {
        this.activity = activity;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /** Receives the clicks on the manual_update and auto_update buttons. */
    public void setUpdateClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes the choice, if it is open. */
    public void cancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
