package com.jallaren.antivirus.store.model.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's usage logs of this run. No request of the app protocol has an element for them, so
 * they stay here.
 */
public class LogManager {
	private static final List<AppListLog> logs = new ArrayList<AppListLog>();

	public static synchronized void addLog(AppListLog log) {
		logs.add(log);
	}

	public static synchronized boolean hasPendingLogs(Context context) {
		return !logs.isEmpty();
	}
}
