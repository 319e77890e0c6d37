/*
 * Reads an upload URL from the ROM settings and, when it is non-blank, passes it with the report
 * source and channel to DebugFlags to build and send one upload. Before that it sets DebugFlags'
 * wifi status to false. Any exception is printed and swallowed, so the caller never sees a
 * failure.
 */
package com.jallaren.antivirus.cloud.model;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.base.Logger;
import com.jallaren.antivirus.core.RomSettingKeys;
import com.jallaren.antivirus.common.CommonKeys;

public class UploadWantedApp {

	private static final String TAG = "CloudDataService";
	
	public static void handleCommand(Context context, Intent intent) {

		String diary = AppContext.getInstance(context).romSettings.getString(RomSettingKeys.upload_suspect_2_server_url);
		// A null, empty or whitespace-only URL returns at once, so nothing is sent.
		if ((diary == null) || (diary.trim().length() == 0)) {
			return;
		}
		
		try {
			boolean wifistatus = false;
			DebugFlags.getInstance(context).setWifiStatus(wifistatus);
			
			DebugFlags.getInstance(context).upload(null, DebugFlags.buildUploadData(diary, context, CommonKeys.REPORT_SOURCE, CommonKeys.REPORT_CHANNEL), null);
			Logger.log(TAG, "wifi开启，自动举报");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
