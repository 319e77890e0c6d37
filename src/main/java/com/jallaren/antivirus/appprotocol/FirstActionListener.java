package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * The yes button of a server question (action 0) sends the answer's yes command; without one the
 * chain is over.
 */
class FirstActionListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	FirstActionListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommandInfo ci = activity.getCurrentCommand();
		if (ci.nextCommandYes > 0) {
			CommandManager.getInstance(null, activity).execute(ci.nextCommandYes, false,
					activity.clientScene, activity.pendingText);
		} else {
			activity.reportCommandResult();
			activity.closeAndFinish();
		}
	}
}
