/*
 * Marks the hasEnter traffic preference as true on creation and shows the traffic limit prompt
 * with this activity as its callback. The activity finishes once the prompt reports exactly one
 * String result equal to "finish".
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.trafficmonitor.DialogCallback;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;

public class TrafficAdjustManualActivity extends Activity implements
		DialogCallback {
	private Context context;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		EventLogger.logIntent(this, getIntent());
		context = getApplicationContext();
		NQSPFManager.getInstance(context).trafficStatsPrefs.putBoolean(
				NQSPFManager.EnumTrafficStats.hasEnter, Boolean.valueOf(true));

		TrafficLimitPrompt.show(context, this, this);
	}

	@Override
	public void onDialogResult(int id, Dialog aDialog, Object... aParams) {
		// Any other result leaves the activity open.
		if (aParams == null || aParams.length != 1)
			return;

		if (!(aParams[0] instanceof String))
			return;

		String tag = (String) aParams[0];
		if ("finish".equals(tag)) {
			finish();
		}
	}
}
