package com.jallaren.antivirus.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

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

    public void setListener(ProgressDialogListener listener) {
        this.progressListener = listener;
    }

    public void setListener(LoadingDialogListener listener) {
        this.loadingListener = listener;
    }
}
