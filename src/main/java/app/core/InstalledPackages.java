/*
 * Keeps a shared snapshot of installed packages and uses it to fill a whitelist.
 * refreshInstalledPackages must run first; until then isPackageInstalled returns false and
 * cleanUpResidualApps skips its scan of installed packages. Every read and every replacement of
 * the snapshot happens under one lock, while the fixed and resolved whitelist entries added after
 * the scan are written outside it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import app.applist.WhiteListStore;

import com.jallaren.antivirus.util.SystemUtils;

import java.util.Iterator;
import java.util.List;

public abstract class InstalledPackages {
	
	public static String PKG_ANTIVIRUS_TWM = "com.jallaren.antivirustwm";
	public static String PKG_ANTIVIRUS_PREFIX  = "com.melrelix.antivirus";
	public static String PKG_PRIVATE_SPACE = "com.jallaren.ps";
	public static String PKG_CONTROL = "com.jallaren.control";
	
	/**
	 * Null until the first refresh; each refresh clears the old list and swaps in a new one, so
	 * read it only while holding lock.
	 */
	static List installedPackages;
	static Object lock = new Object();
	
	public static void cleanUpResidualApps(Context ctx) {
		synchronized (lock) {
			// Loads the whitelist store for this context before any entry is added.
			WhiteListStore.load(ctx);
			
			if (installedPackages != null) {
				Iterator iter = installedPackages.iterator();
				
				while (iter.hasNext()) {
					PackageInfo pi = (PackageInfo)iter.next();
					if (pi.packageName != null) {
						// The prefix check runs first, so these packages are whitelisted whether
						// or not they are system apps; any other package must be a system app.
						if (pi.packageName.startsWith(PKG_ANTIVIRUS_PREFIX)) {
							WhiteListStore.addWhiteList(ctx, pi.packageName);
						} else if (SystemUtils.isSystemApp(pi.applicationInfo)) {
							WhiteListStore.addWhiteList(ctx, pi.packageName);
						}
					}
				}
			}
		}
		// These fixed entries are added on every call, even when no refresh has happened and the
		// scan above was skipped.
		WhiteListStore.addWhiteList(ctx, PKG_ANTIVIRUS_TWM);
		WhiteListStore.addWhiteList(ctx, PKG_CONTROL);
		WhiteListStore.addWhiteList(ctx, PKG_PRIVATE_SPACE);
		WhiteListStore.addWhiteList(ctx, "com.android.providers.drm");
		WhiteListStore.addWhiteList(ctx, "com.tencent.qqmusic");	
		WhiteListStore.addWhiteList(ctx, "com.whatsapp");
		WhiteListStore.addWhiteList(ctx, "com.zrgiu.antivirus");
		WhiteListStore.addWhiteList(ctx, "com.zrgiu.antiviruspro");
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Appending "1" to the internal audio URI gives the URI of one audio item; each activity
		// able to view it is whitelisted below.
		intent.setData(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1"));  
		
		PackageManager pm = ctx.getPackageManager();  
  
		List<ResolveInfo> resolveInfoList = null;
		try {	 
			// A failed query is swallowed and leaves the list null, so the loop below is skipped.
			resolveInfoList = pm.queryIntentActivities(intent, 0);
		} catch (Exception ex) {
		}
		
		if (resolveInfoList != null) {
			Iterator iter = resolveInfoList.iterator();
			
			while (iter.hasNext()) {
				ResolveInfo resolveInfo = (ResolveInfo)iter.next();
				WhiteListStore.addWhiteList(ctx, resolveInfo.activityInfo.packageName);
			}
		}
	}
	
	/**
	 * Returns false for a null name or before the first refresh. Equality ignores case, but
	 * prefixMatch also accepts a case-sensitive prefix, so "com.jallaren" matches "com.jallaren.ps".
	 */
	public static boolean isPackageInstalled(String packageName, boolean prefixMatch) {
		if (packageName == null) {
			return false;
		}
		
		synchronized (lock) {
			if (installedPackages != null) {
				Iterator iter = installedPackages.iterator();
				
				while (iter.hasNext()) {
					PackageInfo pi = (PackageInfo)iter.next();
					if (pi.packageName != null) {
						if (prefixMatch) {
							if (pi.packageName.startsWith(packageName) || pi.packageName.equalsIgnoreCase(packageName)) {
								return true;
							}
						} else {
							if (pi.packageName.equalsIgnoreCase(packageName)) {
								return true;
							}
						}
					}
				}
				
				return false;
			}
			
			return false;
		}
	}
	
	/**
	 * Replaces the snapshot with a fresh query; flags of 0 ask for basic package info only.
	 */
	public static void refreshInstalledPackages(Context ctx) {
		synchronized (lock) {
			if (installedPackages != null) {
				// The old list is emptied before it is dropped, so any code still holding it sees
				// no packages.
				installedPackages.clear();
				installedPackages = null;
			}
			
			installedPackages = ctx.getPackageManager().getInstalledPackages(0);
		}
	}
	
}
