package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.jallaren.antivirus.cloud.model.DataUtils;
import com.jallaren.system.NetworkUtil;

import app.core.MemberPrefs;

public class CommonUtils {

	/**
	 * Stores the value encrypted; read it back only through getConfigWithStringValue, which
	 * decrypts it.
	 */
	public static boolean putConfigWithStringValue(Context cnt, String fileName, String itemName, String itemValue)
	{
		SharedPreferences spf = cnt.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		
		spf.edit().putString(itemName, DataUtils.encryptForXml("YOUR_XML_ENCRYPTION_KEY", itemValue)).commit();
		
		return true;
	}
	
	public static String getConfigWithStringValue(Context cnt, String fileName, String itemName, String defaultValue)
	{
		SharedPreferences spf = cnt.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The default is encrypted first so that the decrypt below works the same for stored and
		// default values.
		String result = spf.getString(itemName, DataUtils.encryptForXml("YOUR_XML_ENCRYPTION_KEY", defaultValue));
		
		result = DataUtils.decryptForXml("YOUR_XML_ENCRYPTION_KEY", result);
		
		return result;
	}

	public static String getUid(Context context) {
		return MemberPrefs.getUid(context);
	}

	public static String getImei(Context context) {
		return AppInfoUtil.getImei(context);
	}

	public static String getImsi(Context context) {
		return AppInfoUtil.getImsi(context);
	}

	public static boolean isChineseLocale() {
		return NetworkUtil.isChineseLocale();
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/** Posts an empty message with the given code (see CommonMethod.sendMessageWhat). */
	public static void sendHandlerMessage(Handler handler, int what) {
		CommonMethod.sendMessageWhat(handler, what);
	}

	public static void sendProgressMessage(Handler handler, int what) {
		CommonMethod.sendMessageWhat(handler, what);
	}

	public static void postEvent(Handler handler, int what) {
		CommonMethod.sendMessageWhat(handler, what);
	}

	/** Posts a message with the given code and value in arg1 (see CommonMethod.sendMessageWithArg). */
	public static void postEvent(Handler handler, int what, int value) {
		CommonMethod.sendMessageWithArg(handler, what, value);
	}

	public static void sendProgressValue(Handler handler, int what, int value) {
		CommonMethod.sendMessageWithArg(handler, what, value);
	}
}
