package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallaren.antivirus.cloud.model.DataUtils;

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

}
