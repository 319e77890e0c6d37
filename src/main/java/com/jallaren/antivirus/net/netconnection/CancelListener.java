/*
 * Closes the dialog on a button tap and leaves the activity, and its ticked apps, untouched.
 */
package com.jallaren.antivirus.net.netconnection;

import android.content.DialogInterface;

/**
 * Leaves the selection as it is.
 */
class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(CurrentNetApp activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
