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
	private static final List<AirPushTracking> trackings = new ArrayList<AirPushTracking>();

	public static synchronized void addLog(AppListLog log) {
		logs.add(log);
	}

	/** Keeps what happened to a pushed app (see AirPushTracking). */
	public static synchronized void record(AirPushTracking tracking) {
		trackings.add(tracking);
	}

	public static synchronized boolean hasPendingLogs(Context context) {
		return !logs.isEmpty() || !trackings.isEmpty();
	}
}
