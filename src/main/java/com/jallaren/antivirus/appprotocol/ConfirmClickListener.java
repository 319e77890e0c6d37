package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Reading a message shows the next one; after the last the command is over.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	ConfirmClickListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!activity.showNextItem()) {
			activity.reportCommandResult();
			activity.closeAndFinish();
		}
	}
}
