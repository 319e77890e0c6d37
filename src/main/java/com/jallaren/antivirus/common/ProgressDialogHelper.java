package com.jallaren.antivirus.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The progress dialog of a contacts task. A task reports to getHandler(): what 6 (started) shows
 * the dialog, 8 (arg1 the number of entries) gives it its maximum and the secondary icon, 9 (arg1
 * the entries done) its progress; what 12 (the end) closes it. Every message then goes on to the
 * screen's handler, and so does a cancel by the user, as what 11.
 */
public class ProgressDialogHelper {
    private final Activity activity;
    private final Handler screenHandler;
    private final ProgressDialog dialog;
    private int secondaryIconRes = 0;

    private final Handler taskHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            apply(msg);
            screenHandler.sendMessage(Message.obtain(msg));
        }
    };

    /** Shows a task's step on the dialog: what 6, 8, 9 and 12 as the class comment says. */
    public void apply(Message msg) {
        switch (msg.what) {
            case 6:
                show();
                break;
            case 8:
                dialog.setIndeterminate(false);
                dialog.setMax(msg.arg1);
                if (secondaryIconRes != 0) {
                    dialog.setIcon(secondaryIconRes);
                }
                break;
            case 9:
                dialog.setProgress(msg.arg1);
                break;
            case 12:
                dismiss();
                break;
            default:
                break;
        }
    }

    public ProgressDialogHelper(Activity activity, int messageId, Handler handler) {
        this.activity = activity;
        this.screenHandler = handler;
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(messageId));
        dialog.setIndeterminate(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                CommonMethod.sendMessageWhat(screenHandler, 11);
            }
        });
    }

    /** ProgressDialog.STYLE_SPINNER or STYLE_HORIZONTAL. */
    public void setDialogStyle(int style) {
        dialog.setProgressStyle(style);
    }

    /** The icon while the task starts. */
    public void setIconRes(int resId) {
        dialog.setIcon(resId);
    }

    /** The icon once the task knows how many entries it has. */
    public void setSecondaryIconRes(int resId) {
        secondaryIconRes = resId;
    }

    /** Where the task sends its progress. */
    public Handler getHandler() {
        return taskHandler;
    }

    public void setMax(int max) {
        dialog.setMax(max);
    }

    public void setProgress(int progress) {
        dialog.setProgress(progress);
    }

    /** The dialog's message line; the dialog is built for it if it has not been shown yet. */
    public android.widget.TextView getMessageView() {
        dialog.create();
        return (android.widget.TextView) dialog.findViewById(android.R.id.message);
    }

    public void show() {
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
