/*
 * Handles a broadcast by reading the ShowFirstPage config flag with a default of true. Only when
 * that flag is false does it go on to query SpfSettings.isSoftExitState.
 */
package com.jallaren.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;

public class LanguageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(!ConfigPrefs.getBoolean(context,
				NQSPFManager.EnumIMConfig.ShowFirstPage,
				true)){
			SpfSettings.isSoftExitState(context);
		}
	}
}
