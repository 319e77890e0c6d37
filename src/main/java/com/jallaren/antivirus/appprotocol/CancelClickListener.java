package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * The negative button of the charging dialog's prompts closes the dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	CancelClickListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeAndFinish();
	}
}
