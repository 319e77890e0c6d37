/*
 * Stand-in for the Boku carrier-billing SDK's error dialog button, which can't be had: it closes the panel with the error
 * result.
 */
package com.garsafen.mobile.android;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
    private final TransactionHandler handler;

    ErrorDialogListener(TransactionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.activity.finish();
    }
}
