package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Cancelling the download dialog drops the command running and closes the charging dialog.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final WaitingActivity activity;

	DialogCancelListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		CommandManager.getInstance(null, activity).cancel();
		activity.closeAndFinish();
	}
}
