/*
 * Reacts to Wi-Fi network state broadcasts. It returns early when the action is missing, the first
 * page is flagged or pending, or the app is in soft-exit state. For a connected network it reads
 * the IsDetectionWifiSecurity setting, default true.
 */
package com.jallaren.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;

/**
 * Receives WIFI network state change broadcasts.<br/>
 */
public class WifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(action == null ){
			return;
		}
		// Broadcasts are ignored until the first page has been dealt with, and while the app is in
		// soft-exit state.
		if(ConfigPrefs.getFlag(context, NQSPFManager.EnumIMConfig.ShowFirstPage)
				||SpfSettings.isSoftExitState(context)){
			return;
		}
		// A second first-page test through CommonMethod, checked after the stored flag.
		if(CommonMethod.shouldShowFirstPage(context)) {
			return;
		}
		
		// check the wifi states.
		if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A broadcast without network info is dropped, so isConnected is never called on null.
            if(null == info) return;
            boolean isConnected = info.isConnected();//wifi is connected or not.
            // Only the connected state gets past this point; disconnect broadcasts end here.
            if (isConnected) {
            	ConfigPrefs.getBoolean(context,
						NQSPFManager.EnumIMConfig.IsDetectionWifiSecurity,
						true);
            }
		}
	}
}
