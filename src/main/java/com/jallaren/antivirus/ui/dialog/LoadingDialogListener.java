package com.jallaren.antivirus.ui.dialog;

/**
 * Told when a LoadingDialog is cancelled and when it closes.
 */
public interface LoadingDialogListener {

    void onDismiss();

    void onCancel();
}
