package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * The cancel button of the progress dialog drops the command running and closes the dialog.
 */
class ProgressCancelListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	ProgressCancelListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommandManager.getInstance(null, activity).cancel();
		activity.closeAndFinish();
	}
}
