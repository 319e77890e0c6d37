/*
 * Handles the SDK's callback for an installed recommended app, whatever the flag says: it logs,
 * shows notification 1, records a rewards-notification event, then turns recommendations off.
 */
package com.jallaren.antivirus.xp;

import com.nq.sdk.xp.SdkReceiver;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.util.AdEventTracker;
import com.jallaren.antivirus.util.AppLogger;

public class XpReceiver extends SdkReceiver {
	
	private static ReceiverHelper helper = null;
	@Override
	public void onInstallRecommendApp(boolean bInstall) {
		AppLogger.log("wlq", "Receiver app installed");
		NotificationHelper.showNotification(CrashApplication.getInstance(), 1);
		AdEventTracker.track("Rewards Notification Pro", "Rewards_Notifi-premium Show");
		// Disabling comes last, after the notification and event are sent.
		RecommendManager.setRecommendEnabled(false);
	}



}
