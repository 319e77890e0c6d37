package com.jallaren.antivirus.util;

import android.os.Build;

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
}
