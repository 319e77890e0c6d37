/*
 * On each network state broadcast, checks the ShowFirstPage flag and the soft-exit state. Once
 * both tests pass, a static latch stops all further checks.
 */
package com.jallaren.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;

/**
 * Receives network state change broadcasts.<br/>
 *
 */
public class NetStateReceiver extends BroadcastReceiver {
	
	/**
	 * Static latch. Once true it stays true for the life of the process, and checkNetState returns
	 * immediately.
	 */
	private static boolean checked = false;
	
	/**
	 * Check net state.
	 *
	 * @param context the context
	 * @param intent the intent
	 */
	public static void checkNetState(Context context, Intent intent) {
		if (checked) {
			return;
		}
		// Set only when the first page is not flagged and the app is not in soft-exit state.
		// Otherwise the next broadcast tries again.
		if(!ConfigPrefs.getFlag(context, NQSPFManager.EnumIMConfig.ShowFirstPage)
				&&!SpfSettings.isSoftExitState(context)){
			checked = true;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		checkNetState(context, intent);
	}
}
