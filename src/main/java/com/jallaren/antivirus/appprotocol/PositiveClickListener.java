package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The positive button of the charging dialog's prompts: on the no-network prompt (scene 116) it
 * opens the network settings and closes the dialog; on the back prompt of command 9 it goes on
 * with the command.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	private final WaitingActivity activity;

	PositiveClickListener(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.clientScene == 116) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.closeAndFinish();
		} else {
			CommandManager.getInstance(null, activity).execute(9, false, activity.clientScene,
					activity.pendingText);
		}
	}
}
