/*
 * A dialog button listener that hands command 10 to the shared CommandManager, carrying the
 * activity's scene and pending text.
 */
package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

/**
 * Confirming the package history prompt sends command 10.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	RetryClickListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Scene and text are read at click time, not when the listener is built.
		CommandManager.getInstance(null, activity).execute(10, false, activity.clientScene,
				activity.pendingText);
	}
}
