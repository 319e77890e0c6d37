/*
 * Relays a plugin task broadcast to MainService: each known extra that is present is copied into a
 * command intent built for code 19 and logged. The service starts only when a UI name was given
 * and the status is one of 190, 191, 200, 490 or 491.
 */
package com.jallaren.antivirus.freestrategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallaren.antivirus.core.Logger;
import com.jallaren.antivirus.services.MainService;

public class PlugInReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Each read from this bundle runs only after hasExtra found that extra, so the bundle is
		// not null there.
		Bundle bundle = intent.getExtras();

		// flag stays 0 when no status extra arrives, and 0 is outside the accepted set, so no
		// service starts.
		int flag = 0;
		String nameForUi = null;
		Intent serviceIntent = MainService.buildCommandIntent(context.getApplicationContext(), 19);

		Logger.log("PlugIn", "--PlugIn Log Started--");
		if (intent.hasExtra("Plugin.Task.status"))
		{
			int status = bundle.getInt("Plugin.Task.status", 0);
			flag = status;
			serviceIntent.putExtra("Plugin.Task.status", flag);

			Logger.log("PlugIn", "status = " + flag);
		}

		if (intent.hasExtra("Plugin.Task.nameForUi"))
		{
			String PlugInName = bundle.getString("Plugin.Task.nameForUi");
			nameForUi = PlugInName;
			serviceIntent.putExtra("Plugin.Task.nameForUi", nameForUi);

			Logger.log("PlugIn", "nameForUI = " + nameForUi);
		}

		if (intent.hasExtra("Plugin.Task.FullPath"))
		{
			String fullPathName = bundle.getString("Plugin.Task.FullPath");
			serviceIntent.putExtra("Plugin.Task.FullPath", fullPathName);

			Logger.log("PlugIn", "path = " + fullPathName);
		}

		if (intent.hasExtra("Plugin.Task.ActiveDownloadCnt"))
		{
			int appDownloading = bundle.getInt("Plugin.Task.ActiveDownloadCnt");
			serviceIntent.putExtra("Plugin.Task.ActiveDownloadCnt", appDownloading);

			Logger.log("PlugIn", "appDownloading = " + appDownloading);
		}

		if (intent.hasExtra("Plugin.Task.ItemId"))
		{
			String itemId = bundle.getString("Plugin.Task.ItemId");
			serviceIntent.putExtra("Plugin.Task.ItemId", itemId);

			Logger.log("PlugIn", "itemId = " + itemId);
		}

		if (intent.hasExtra("Plugin.Task.intent_package_name"))
		{
			String pkgName = bundle.getString("Plugin.Task.intent_package_name");
			serviceIntent.putExtra("Plugin.Task.intent_package_name", pkgName);

			Logger.log("PlugIn", "pkgName = " + pkgName);
		}

		// Extras other than status and nameForUi have no effect on whether the service starts.
		if(nameForUi != null && (flag == 191
				|| flag == 190
				|| flag == 490
				|| flag == 200
				|| flag == 491)){
			context.startService(serviceIntent);
		}
	}

}
