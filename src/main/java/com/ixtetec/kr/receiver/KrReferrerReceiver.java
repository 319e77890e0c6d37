/*
 * Handles the install-referrer broadcast by storing the raw referrer through AnalyticsAgent, then
 * storing its URL-decoded utm_source value as the sub-channel. Exceptions are caught and logged.
 */
package com.ixtetec.kr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtetec.kr.AnalyticsAgent;
import com.ixtetec.kr.util.log.KrLogger;

import java.net.URLDecoder;

public class KrReferrerReceiver extends BroadcastReceiver {
	
	static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";
    
	// Returns the value of the utm_source parameter of the decoded referrer, or "" if none is found.
	private String handlerReferrer(String referrer) {
		try {
			String decodedReferrer = URLDecoder.decode(referrer, "UTF-8");
			KrLogger.debug("referrer:" + decodedReferrer);
			String[] referrerArray = decodedReferrer.split("&");
			for (String r : referrerArray) {
				// Takes the first pair containing both "=" and "utm_source", so
				// "a=1&utm_source=ads" yields "ads"; a bare "utm_source=" splits to one element,
				// throws, and falls through to "".
				if (r.contains("=") && r.contains("utm_source")) {
					String[] s = r.split("=");
					return s[1];
				}
			}
		} catch (Exception e) {
			KrLogger.log(e);
		}
		return "";
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			String referrer = intent.getStringExtra("referrer");
			if (!INSTALL_ACTION.equals(intent.getAction())
					||  referrer == null || referrer.equals("")) {
				KrLogger.log("not install action or referrer is empty");
				return;
			}
			
			// The undecoded referrer is stored first, so it is kept even when no sub-channel is
			// found.
			AnalyticsAgent.setReferrer(context, referrer);
			
			String subChannel = handlerReferrer(referrer);
			AnalyticsAgent.setSubChannel(context, subChannel);
		} catch (Exception e) {
			KrLogger.log(e);
		}
	}

}
