package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog drops the command running and closes the dialog.
 */
class ProgressCancelListener2 implements DialogInterface.OnCancelListener {
	private final WaitingActivity activity;

	ProgressCancelListener2(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		CommandManager.getInstance(null, activity).cancel();
		activity.closeAndFinish();
	}
}
