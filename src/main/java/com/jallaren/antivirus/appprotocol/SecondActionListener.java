package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * The no button of a server question (action 0) sends the answer's no command; without one the
 * chain is over.
 */
class SecondActionListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	SecondActionListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommandInfo ci = activity.getCurrentCommand();
		if (ci.nextCommandNo > 0) {
			CommandManager.getInstance(null, activity).execute(ci.nextCommandNo, false,
					activity.clientScene, activity.pendingText);
		} else {
			activity.reportCommandResult();
			activity.closeAndFinish();
		}
	}
}
