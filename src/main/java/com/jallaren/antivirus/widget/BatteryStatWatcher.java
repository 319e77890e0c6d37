/*
 * Listens for battery-change broadcasts on the given context between startWatching and
 * stopWatching. Calling stopWatching without a prior startWatching makes unregisterReceiver throw
 * IllegalArgumentException.
 */
package com.jallaren.antivirus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryStatWatcher {
	private Context mContext;
	private BroadcastReceiver mBatteryInfoReceiver = new BatteryInfoReceiver(this);

	public BatteryStatWatcher(Context context) {
		mContext = context;
	}

	public void startWatching() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(mBatteryInfoReceiver, filter);
	}

	public void stopWatching() {
		mContext.unregisterReceiver(mBatteryInfoReceiver);
	}
}
