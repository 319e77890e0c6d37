package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Confirming the virus DB check's message updates to the newer DB when there is one (command
 * 12), else closes the dialog.
 */
class ActionListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	ActionListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommandInfo ci = activity.getCurrentCommand();
		if (ci.hasUpdate) {
			activity.pendingText = ci.updateVersion;
			CommandManager.getInstance(null, activity).execute(12, false, activity.clientScene,
					activity.pendingText);
		} else {
			activity.reportCommandResult();
			activity.closeAndFinish();
		}
	}
}
