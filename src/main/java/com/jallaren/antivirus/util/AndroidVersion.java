package com.jallaren.antivirus.util;

import android.content.Context;
import android.os.Build;

import com.jallaren.system.NetworkUtil;

public abstract class AndroidVersion {

	/**
	 * 是否是指定的Android平台版本
	 * 
	 * @return
	 */
	public static boolean isAndroid10() {
		// True only for API 29 itself, not for later releases.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
			return true;
		} else {
			return false;
		}
	}

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** ActivityManager.killBackgroundProcesses came with API 8; before it restartPackage was used. */
	public static boolean supportsKillBackgroundProcesses() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static String getHardwareId() {
		return Build.HARDWARE;
	}

	public static String getFingerprintId() {
		return Build.FINGERPRINT;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/** Network ads can be asked for only while a network is up; otherwise the self ad is shown. */
	public static boolean isSupported(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/** The same network check, under the name the junk-clean result screen uses. */
	public static boolean isConsentRequired(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
