package com.jallaren.antivirus.ui.dialog;

import android.content.Context;

import app.dialog.CustomDialog;

/**
 * Entry point to the app's dialog builder for the traffic screens.
 */
public final class AlertDialogs {

    private AlertDialogs() {
    }

    public static AlertDialogBuilder builder(Context context) {
        return new AlertDialogBuilder(context);
    }

    public static class AlertDialogBuilder extends CustomDialog.DialogBuilder {

        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
