/*
 * Holds the WaitingActivity it was built with and, on any cancel of the prompt it is set on, calls
 * closeAndFinish.
 */
package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Cancelling a prompt closes the charging dialog.
 */
class ConfirmCancelListener implements DialogInterface.OnCancelListener {
	private final WaitingActivity activity;

	ConfirmCancelListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.closeAndFinish();
	}
}
