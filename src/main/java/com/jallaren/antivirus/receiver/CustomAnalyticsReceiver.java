/*
 * Handles the install referrer broadcast, but only when the resolved channel id is "1979". It
 * first records which of a fixed set of related packages are installed, as a comma-separated list
 * in SpfSettings. If the intent carries a referrer, it stores the utm_source value and the raw
 * referrer in WhiteListStore. It also saves the referrer with the package name appended in the
 * imConfigPrefs store.
 */
package com.jallaren.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.applist.WhiteListStore;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the install referrer broadcast.
 */
public class CustomAnalyticsReceiver extends BroadcastReceiver {
	
    /**
     * Static list, rebuilt from scratch by initPackageList on every receive, so entries never
     * accumulate.
     */
    private static List packageList;

	/**
	 * on receive the referrer info.<br/>
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
        
	    // Falls back from the default channel to the channel id, then to "1979". An empty lookup
	    // result therefore still passes the check below.
	    String pid = CommonMethod.getDefaultChannel(context);
        if (TextUtils.isEmpty(pid)) {
            pid = CommonMethod.getChannelId(context);
            if (TextUtils.isEmpty(pid)) {
                pid = "1979";
            }
        }
        LogUtils.logVerbose("CustomReceiver", "PID = " + pid);
        if (!pid.equalsIgnoreCase("1979")) {
            return;
        }
	        
	    // The installed-app report runs before the referrer check, so it is written even when no
	    // referrer arrives.
	    initPackageList();
	    reportInstalledApps(context, packageList);

	    if (intent.hasExtra("referrer") && intent.getStringExtra("referrer") != null) {
            String referrer = intent.getStringExtra("referrer");
            if (referrer == null) {
                referrer = "";
            }
            String referrerData = referrer;
            String referrerSource = extractUtmSource(referrerData);
            WhiteListStore.setGpReferrerSource(context, referrerSource);
            WhiteListStore.setGpReferrer(context, referrer);
                
            LogUtils.logInfo("test", "CustomAnalyticsReceiver: referrer:"+referrer);
            try {
                LogUtils.logInfo("test", "CustomAnalyticsReceiver: acCode:"+CommonMethod.parseChannelCode(context, referrer));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The package name is added only to the copy kept in imConfigPrefs; the values in
            // WhiteListStore keep the raw referrer.
            referrerData += ("&package_name=" + context.getPackageName());
            NQSPFManager.getInstance(context).imConfigPrefs.setString(NQSPFManager.EnumIMConfig.installReferrrer, referrerData);
            
            LogUtils.logInfo("CustomAnalyticsReceiver", "new installation, call GA");
        } else {
            LogUtils.logVerbose("CustomReceiver", "referrer is null" );
        }
	}
    
	/**
	 * Decodes only %3D and %26, splits on '&' and returns the value of the first utm_source pair,
	 * or "" when there is none or the input is null. For example,
	 * "utm_source%3Dshop%26utm_medium%3Dad" becomes "utm_source=shop&utm_medium=ad", giving
	 * "shop".
	 */
	private static String extractUtmSource(String p) {
		if (p == null) {
			return "";
		}

		p = p.replace("%3D", "=");
		p = p.replace("%26", "&");

		String[] s = p.split("&");
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				if (s[i].startsWith("utm_source=")) {
					return s[i].substring("utm_source=".length());
				}
			}
		}
		return "";
	}

    private static void initPackageList() {
        packageList = new ArrayList();
        packageList.add("com.jallaren.mobileguard");
        packageList.add("com.jallaren.aotkiller");
        packageList.add("com.jallaren.ps");
        packageList.add("com.jallaren.cm");
        packageList.add("com.jallaren.mm");
    }
    
    /**
     * Looks up each package. A NameNotFoundException leaves the info null and the package is
     * skipped. Each installed one appends ",tag", so the output follows list order: mobileguard,
     * aotkiller, ps, cm, mm.
     */
    private static void reportInstalledApps(Context context, List packageList) {
        StringBuffer sb = new StringBuffer("");
        for (int i=0; i < packageList.size(); i++) {
            PackageInfo personInfo = null;
            try {
                personInfo = context.getPackageManager().getPackageInfo((String)packageList.get(i), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (personInfo == null) {
                System.out.println("is not installed" + (String)packageList.get(i));
                continue;
            }

            if (((String)packageList.get(i)).equals("com.jallaren.mobileguard")) {
                sb.append(",mobileguard");
            }
            if (((String)packageList.get(i)).equals("com.jallaren.ps")) {
                sb.append(",ps");
            }
            if (((String)packageList.get(i)).equals("com.jallaren.cm")) {
                sb.append(",cm");
            }
            if (((String)packageList.get(i)).equals("com.jallaren.aotkiller")) {
                sb.append(",aotkiller");
            }
            if (((String)packageList.get(i)).equals("com.jallaren.mm")) {
                sb.append(",mm");
            }
        }
        // Drops the leading comma, so ",ps,cm" becomes "ps,cm". If nothing is installed, an empty
        // string is stored.
        if (sb.indexOf(",") == 0) {
           sb = new StringBuffer(sb.toString().substring(1, sb.length()));
        }
        
        SpfSettings.setInstalledNQProduct(context, sb.toString());
    }
}
