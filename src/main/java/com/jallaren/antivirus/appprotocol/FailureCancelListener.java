/*
 * Keeps its WaitingActivity and, whenever the failure dialog it listens to is cancelled, ends the
 * charging dialog through closeAndFinish.
 */
package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Cancelling the failure dialog closes the charging dialog.
 */
class FailureCancelListener implements DialogInterface.OnCancelListener {
	private final WaitingActivity activity;

	FailureCancelListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.closeAndFinish();
	}
}
