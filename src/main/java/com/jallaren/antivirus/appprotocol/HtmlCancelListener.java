package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Cancelling a message shows the next one; after the last the command is over.
 */
class HtmlCancelListener implements DialogInterface.OnCancelListener {
	private final WaitingActivity activity;

	HtmlCancelListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (!activity.showNextItem()) {
			activity.reportCommandResult();
			activity.closeAndFinish();
		}
	}
}
