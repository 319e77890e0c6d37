/*
 * Subclasses SdkReceiver and ignores every network-state change it receives.
 */
package com.nq.sdk.xp.receiver;

import com.nq.sdk.xp.SdkReceiver;

public class NqSimpleReceiver extends SdkReceiver {

	@Override
	public void onNetworkState(boolean isNetworkAvailable) {
	}

}
