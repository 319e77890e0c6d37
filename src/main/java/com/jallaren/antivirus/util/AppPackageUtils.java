/*
 * Caches this app's package name in static fields and uses it to decide whether an AppInfo
 * describes this app itself.
 */
package com.jallaren.antivirus.util;

import android.content.Context;

import java.util.ArrayList;

public abstract class AppPackageUtils {
	
	public static String packageName;

	public static String getPackageName(Context context) {
		if (context == null) {
			return null;
		}
		// The first non-null context fills the cache, and later calls return the cached name
		// whatever context they pass.
		if (packageName == null){
			packageName = context.getPackageName();
		}
		return packageName;
	}

	private static ArrayList allowedPackages;
	
	/**
	 * Returns true if the app's package is this application's own package.
	 */
	public static boolean isAllowedPackage(Context context, AppInfo appInfo){
		if (appInfo == null) {
			return false;
		}
		
		// The allowed list is built once, from the first context passed, and holds only this app's
		// own package name.
		if (allowedPackages == null){
			allowedPackages = new ArrayList();
			allowedPackages.add(context.getPackageName());
		}
		if (allowedPackages.contains(appInfo.packageName)){
			return true;
		}
		return false;
	}
	
}
