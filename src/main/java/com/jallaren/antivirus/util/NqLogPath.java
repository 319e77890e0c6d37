/*
 * Holds the log directory and size, count and level settings in static fields. Class loading
 * points logDir at external storage when it is mounted. initLogDir then moves it into the app's
 * private files directory.
 */
package com.jallaren.antivirus.util;

import android.content.Context;
import android.os.Environment;

/**
 * Log Path
 * 
 */
public abstract class NqLogPath {
	
	private static String logDir;
	private static long fileSize;
	private static int fileCount;
	private static int logLevel;
	
    static {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (Environment.getExternalStorageDirectory() != null) {
				logDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/NqLog2";
			}
		}
		// These settings are all zero, and nothing here changes them.
		fileSize = 0L;
		fileCount = 0;
		logLevel = 0;
	}
    
    public static void initLogDir(Context context) {
		// If getting the files directory throws, the trace is printed and logDir keeps its earlier
		// value.
		try {
			logDir = context.getFilesDir().getAbsolutePath() + "/NqLog2";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
