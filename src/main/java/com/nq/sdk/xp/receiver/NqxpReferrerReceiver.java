/*
 * Handles a Play Store install-referrer broadcast by reading the campaign and source parameters
 * from the referrer string. When a campaign is present, it records an AdTracker event for this
 * app's package and asks SdkService to run a command. All failures are logged rather than thrown.
 */
package com.nq.sdk.xp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.sdk.xp.SdkService;
import com.nq.sdk.xp.core.store.AdTracker;
import com.nq.sdk.xp.core.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NqxpReferrerReceiver extends BroadcastReceiver {
	/**
	 * Returns the value of the first "key=value" pair whose key equals param, or null if there is
	 * none. For example, "utm_source=a&utm_campaign=b" with utm_campaign gives "b". Pieces without
	 * exactly one "=", such as "flag" or "k=v=w", are skipped.
	 */
	private String getReferrerParam(final String referrer, final String param) {
		String[] parts = referrer.split("&");

		for (String part : parts) {
			String[] kv = part.split("=");
			if (kv.length == 2) {
				String k = kv[0];
				String v = kv[1];
				if (param.equals(k)) {
					return v;
				}
			}
		}
		return null;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			String referrer = intent.getStringExtra("referrer");
			// The referrer may be URL-encoded, decode it before parsing.
			if (referrer != null) {
				try {
					// If decoding fails, the raw string is kept and parsed as-is.
					referrer = URLDecoder.decode(referrer, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Logger.error(e);
				}
			}

			Logger.log("referrer:" + referrer);

			// Referrers on other actions are only logged. A null referrer is also rejected here,
			// because getReferrerParam would fail on it.
			if ("com.android.vending.INSTALL_REFERRER".equals(intent
					.getAction())
					&& referrer != null) {

				String campaignId = getReferrerParam(referrer, "utm_campaign");
				String appId = getReferrerParam(referrer, "utm_source");

				Logger.log("campaignId from Referrer:" + campaignId);
				Logger.log("appId from Referrer:" + appId);

				// A missing or empty campaign stops here, so neither an event nor a service
				// command is produced.
				if (campaignId == null || campaignId.equals("")) {
					return;
				}

				AdTracker tracker = new AdTracker(context);
				String packageName = context.getPackageName();
				Logger.log("apk installation monitored===" + packageName);

				// The utm_source value is passed through even when it is null.
				tracker.addEvent(campaignId, -1, 3, 0,
						packageName, appId);

				// Starts the service only after the event has been queued.
				context.startService(SdkService.newCommandIntent(context, 1));
			}
		} catch (final Exception e) {
			Logger.error(e);
		}

	}

}
