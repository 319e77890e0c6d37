package com.jallaren.antivirus.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import app.dialog.ProgressDialog;

/**
 * Waiting dialog that reports its cancel and its close to the screen that opened it.
 */
public class LoadingDialog extends ProgressDialog {

    public interface ProgressDialogListener {
        /** The user cancelled the dialog. */
        void onProgressCancel();

        /** The dialog closed, after a cancel too. */
        void onProgressDone();
    }

    private ProgressDialogListener progressListener;
    private LoadingDialogListener loadingListener;

    public LoadingDialog(Context context) {
        super(context);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressListener != null) {
                    progressListener.onProgressCancel();
                }
                if (loadingListener != null) {
                    loadingListener.onCancel();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (progressListener != null) {
                    progressListener.onProgressDone();
                }
                if (loadingListener != null) {
                    loadingListener.onDismiss();
                }
            }
        });
    }

    /**
     * A cancelable dialog with the message for a screen's progress: its cancel and its close
     * reach the screen's onProgressCancelled and onProgressClosed through the handler. Shown and
     * dismissed by the screen's handler messages 1 and 4.
     */
    public static LoadingDialog create(final ProgDlgActivity activity, String message, final Handler handler) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setListener(new ProgressDialogListener() {
            @Override
            public void onProgressCancel() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onProgressCancelled();
                    }
                });
            }

            @Override
            public void onProgressDone() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onProgressClosed();
                    }
                });
            }
        });
        return dialog;
    }

    public void setListener(ProgressDialogListener listener) {
        this.progressListener = listener;
    }

    public void setListener(LoadingDialogListener listener) {
        this.loadingListener = listener;
    }
}
