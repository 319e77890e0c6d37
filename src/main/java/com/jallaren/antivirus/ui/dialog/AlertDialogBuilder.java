package com.jallaren.antivirus.ui.dialog;

import android.content.Context;

import app.dialog.CustomDialog;

/**
 * The app's dialog builder under the name these screens use; everything is CustomDialog's.
 */
public class AlertDialogBuilder extends CustomDialog.DialogBuilder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
