/*
 * Describes one installed package by name, version name and version code, and builds the JSON
 * array of all installed packages sent in requests. Packages come from DeviceUtils, become AppInfo
 * objects, and are then serialized one by one with getRequestJsonObject.
 */
package com.nq.sdk.xp.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.nq.sdk.xp.data.util.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_VERSION = "1.0";
	private static final String DEFAULT_VERSION_CODE = "0";
	
	public String pkgName;

	private String version = DEFAULT_VERSION;
	private String versionCode = DEFAULT_VERSION_CODE;

	public static JSONArray getRequestAppsJsonObject(final Context context) {
		final List<PackageInfo> all = DeviceUtils.getPackages(context, false);
		List<AppInfo> apps = new ArrayList<AppInfo>();

		for (final PackageInfo packageInfo : all) {
			// Null entries in the package list are skipped, so the array can be shorter than the
			// list.
			if (packageInfo != null) {
				AppInfo appInfo = new AppInfo();
				appInfo.pkgName = packageInfo.packageName;
				// The int code becomes a string, so code 12 is sent as "12".
				appInfo.setVersionCode("" + packageInfo.versionCode);
				appInfo.setVersion(packageInfo.versionName);
				apps.add(appInfo);
			}
		}

		JSONArray jsonArray = new JSONArray();
		try {
			for (AppInfo app : apps) {
				jsonArray.put(app.getRequestJsonObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else {
			AppInfo ai = (AppInfo) o;
			// Two entries are equal when their package names match, whatever their versions;
			// TextUtils.equals also treats two null names as equal.
			return TextUtils.equals(pkgName, ai.pkgName);
		}
	}
	
	public JSONObject getRequestJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("pkgName", pkgName);
			json.put("pkgVersion", version);
			// The version code goes out as a string, not a number.
			json.put("versionCode", versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public String getVersion() {
		return version;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersion(String version) {
		// Null or empty input is ignored, so a package with no versionName keeps the default
		// "1.0".
		if (!TextUtils.isEmpty(version)) {
			this.version = version;	
		}
	}

	public void setVersionCode(String versionCode) {
		// Same rule as setVersion: null or empty input keeps the default "0".
		if (!TextUtils.isEmpty(versionCode)) {
			this.versionCode = versionCode;	
		}
	}
}
