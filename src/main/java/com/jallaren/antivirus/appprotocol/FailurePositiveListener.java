/*
 * On a click of the failure dialog button it is set on, calls the WaitingActivity's
 * closeAndFinish; which button was pressed is ignored.
 */
package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Confirming the failure dialog closes the charging dialog.
 */
class FailurePositiveListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	FailurePositiveListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeAndFinish();
	}
}
