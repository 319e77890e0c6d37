package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;

import app.dialog.CustomDialog;

/**
 * A dialog of a settings screen: a title, a message or a view of its own, an OK and a Cancel
 * button. Subclasses say what OK does; Cancel and Back only close it.
 */
public abstract class SettingDialog {

    private final CustomDialog dialog;

    /**
     * message and view may be null; a null or negative iconRes shows no icon.
     */
    protected SettingDialog(Context context, int iconRes, String title, String message,
            String okText, String cancelText, View view, boolean cancelable) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        if (iconRes > 0) {
            builder.setIconRes(iconRes);
        }
        builder.setTitle(title);
        if (message != null) {
            builder.setMessage(message);
        }
        if (view != null) {
            builder.setView(view);
        }
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                onOk();
            }
        });
        builder.setNegativeButton(cancelText, null);
        builder.setCancelable(cancelable);
        dialog = builder.create();
    }

    /** OK was pressed; the dialog closes by itself. */
    protected abstract void onOk();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
