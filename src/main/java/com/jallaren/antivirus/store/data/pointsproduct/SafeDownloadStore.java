package com.jallaren.antivirus.store.data.pointsproduct;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The offered apps installed from the safe download list, by soft id: each is recorded once
 * (safe downloads earn no points).
 */
public class SafeDownloadStore {
	static final String PREFS_NAME = "safe_download";
	static final String KEY_IDS = "installed_ids";

	public boolean contains(Context context, String softId) {
		return prefs(context).getStringSet(KEY_IDS, new HashSet<String>()).contains(softId);
	}

	public void add(Context context, String softId) {
		Set<String> ids = new HashSet<String>(prefs(context).getStringSet(KEY_IDS, new HashSet<String>()));
		ids.add(softId);
		prefs(context).edit().putStringSet(KEY_IDS, ids).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
