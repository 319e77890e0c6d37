/*
 * Reacts to three system broadcasts. On package install it reports any stored ad clicks for that
 * package and processes its pending download entries. On a connectivity change it starts
 * SdkService commands and the download manager. On removal of this app's own package it zeroes two
 * stored timestamps. State between broadcasts lives in PrefStore under fixed keys, and the package
 * cache in DeviceUtils is dropped whenever a package is added or removed.
 */
package com.nq.sdk.xp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.nq.sdk.xp.analytics.Analytics;
import com.nq.sdk.xp.task.DownloadManager;
import com.nq.sdk.xp.data.store.AdClickStore;
import com.nq.sdk.xp.data.store.AdTracker;
import com.nq.sdk.xp.data.event.AdEvent;
import com.nq.sdk.xp.data.util.ApkUtil;
import com.nq.sdk.xp.data.util.DeviceUtils;
import com.nq.sdk.xp.data.util.Logger;
import com.nq.sdk.xp.data.PrefStore;
import com.nq.sdk.xp.model.ClickInfo;

import java.util.List;

/**
 * Subclasses get onInstallRecommendApp once a reward wall install has been reported.
 */
public abstract class SdkReceiver extends BroadcastReceiver {

	/**
	 * Called at most once per install broadcast, and only when at least one stored click for the
	 * package has campaign type 2, with the result of NetworkState.isWap().
	 */
	public abstract void onInstallRecommendApp(boolean isWapState);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
				|| intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// Any package add or remove changes the installed set, so the cached package list is
			// cleared.
			DeviceUtils.packagesCache = null;
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			handleInstallRecommend(context, packageName);
		} else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
           
			final String userId = DeviceUtils.getUserId(context);
            
			// Without a user id the method returns here, so no service command and no download
			// start is issued for this broadcast.
			if (TextUtils.isEmpty(userId)) {
				return;
			}

			long lastBackgroundRetryTime = PrefStore.getInstance(context)
					.getLong("00004", 0L);
			long lastTaskTime = PrefStore.getInstance(context).getLong(
					"00003", 0L);
			// Both stored values are in hours and become milliseconds here: with the defaults, 1
			// becomes 3,600,000 ms and 24 becomes 86,400,000 ms.
			long failedIntervalsTime = PrefStore.getInstance(context).getLong(
					"006", 1L) * 3600L * 1000L;
			long mTaskIntervalsTime = PrefStore.getInstance(context).getLong(
					"005", 24L) * 3600L * 1000L;
			
			Logger.log("lastTaskTime:" + lastTaskTime
					+ " lastBackgroundRetryTime:" + lastBackgroundRetryTime
					+ " failedIntervalsTime:" + failedIntervalsTime);

			// Command 0 starts only when the network is up, the 00003 time is at least the task
			// interval old and the 00004 time is strictly older than the failed interval; with
			// defaults and 00003 at 0, a 00004 stamp made 30 minutes ago blocks it.
			if (DeviceUtils.isNetworkAvailable(context)
					&& System.currentTimeMillis() - lastTaskTime >= mTaskIntervalsTime
					&& System.currentTimeMillis() - lastBackgroundRetryTime > failedIntervalsTime) {
				Logger.log("start background retry");
				// The stamp is written before the service starts, so repeated connectivity
				// broadcasts within the failed interval do not start command 0 again.
				PrefStore.getInstance(context).putLong(
						"00004",
						System.currentTimeMillis());
				// campaign task
				context.startService(SdkService.newCommandIntent(context, 0));
			}
			
			//联网成功后开启一次获取自定义推广广告的Task
			context.startService(SdkService.newCommandIntent(context, 4));
			
			// apk download task
			context.startService(SdkService.newCommandIntent(context, 3));
			// Commands 4 and 3 and this call run on every connectivity broadcast that has a user
			// id, whether or not the interval checks passed.
			DownloadManager.start(context);
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			if(null != packageName && packageName.equals(context.getPackageName())){
				Logger.log("app update,reset connect server time");
				// Zeroing 00003 makes the next connectivity broadcast pass the task-interval part
				// of the check above.
				PrefStore.getInstance(context).putLong("00003", 0L);
				PrefStore.getInstance(context).putLong("LAST_GET_REWARD_LIST_TIME", 0L);
			}
		}
	}

	private void handleInstallRecommend(Context context, String packageName) {
		try {
			boolean isRewardWallInstalled = false;
			AdClickStore adClickStore = new AdClickStore(context);
			AdTracker adTracker = new AdTracker(context);
			List<ClickInfo> clickInfos = adClickStore.getClicks(packageName);
			// Reporting, the callback, the upload command and click removal happen only if clicks
			// were stored for this package.
			if (clickInfos.size() > 0) {
				for (ClickInfo info : clickInfos) {
					// action 2: install
					adTracker.report(info.getCampaignId(), Integer.valueOf(info
							.getCampaignType()), 2, 0,
							info.getAppName(), DeviceUtils
									.getUserId(context));
					String type = "";
					// Campaign types 3, 0, 2 and 4 get a label; any other type leaves the event
					// type as the empty string. A non-numeric type makes Integer.valueOf throw,
					// which jumps to the catch and skips every later step.
					if (3 == Integer.valueOf(info
							.getCampaignType())) {
						type = "Customized Ad install";
					} else if (0 == Integer.valueOf(info
							.getCampaignType())) {
						type = "Feature App Ad install";
					} else if (2 == Integer.valueOf(info
							.getCampaignType())) {
						type = "Rewards Wall Ad install";
					}else if (4 == Integer.valueOf(info
							.getCampaignType())) {
						type = "NQ Family App Ad install";
					}
					Analytics.getInstance().track(context,
							new AdEvent("Ad install", type,
									info.getAppName(), null));
					if (2 == Integer.valueOf(info
							.getCampaignType()))
						isRewardWallInstalled = true;
				}
				if (isRewardWallInstalled) {
					Logger.log("SdkReceiver.onInstallRecommendApp");
					onInstallRecommendApp(NetworkState.isWap());
				}
				// event upload task
				context.startService(SdkService.newCommandIntent(context, 1));
				Analytics.getInstance().flush(context);
				// Removing the clicks after reporting means a reinstall of the same package is not
				// reported again.
				adClickStore.removeClicks(packageName);
			}
			// Drains pending entries one at a time until pollPending returns null, recording only
			// non-empty ones.
			do {
				String str = ApkUtil.pollPending(packageName, context);
				if (str == null)
					break;
				if (!TextUtils.isEmpty(str))
					DeviceUtils.record(str);
			} while (true);
			ApkUtil.clearPending(context, packageName);
			DownloadManager.get(context, packageName).handle(packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
