package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Declining the virus DB check's message closes the dialog.
 */
class ActionCancelListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	ActionCancelListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.reportCommandResult();
		activity.closeAndFinish();
	}
}
