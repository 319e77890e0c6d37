package com.jallaren.antivirus.appprotocol;

import java.util.TimerTask;

/**
 * When a wait for the server has timed out, asks again with the current command.
 */
class TimeoutTask extends TimerTask {
	private final WaitingActivity activity;

	TimeoutTask(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!WaitingActivity.isActive()) {
			return;
		}
		CommandManager manager = CommandManager.getInstance(null, activity);
		manager.execute(manager.getCommandInfo().commandId, false, activity.clientScene,
				activity.pendingText);
	}
}
