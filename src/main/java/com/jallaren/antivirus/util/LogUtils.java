/*
 * Sends messages to LogCat: logError and logException always write, logVerbose writes only while
 * debugEnabled is "y", and showToast, logInfo, logDebug and logWarn do nothing.
 */
package com.jallaren.antivirus.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Log Utils
 *
 */
public abstract class LogUtils {
	/**
	 * Verbose output goes to LogCat only while this flag is "y".
	 */
	private static String debugEnabled = "n";

	public static void showToast(Context context, String msg, int duration) {
	}

	public static void logVerbose(String tag, String value) {
		if (debugEnabled.equalsIgnoreCase("y")) {
			// TextUtils.isEmpty is true for both null and "", so either kind of tag falls back to
			// "nqav".
			if (TextUtils.isEmpty(tag)) {
				printChunked("nqav", value);
			} else {
				printChunked(tag, value);
			}
		}
	}

	public static void logInfo(String tag, String msg) {
	}

	public static void logDebug(String tag, String msg) {
	}

	public static void logWarn(String tag, String msg) {
	}

	public static void logError(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to
		// Log.e.
		Log.e(tag, String.valueOf(msg));
	}

	public static void logException(String tag, Exception ex) {
		if (ex != null) {
			String msg = ex.getMessage();
			// A null exception is ignored; a null message becomes "[NULL]", and the stack trace is
			// still passed to Log.e.
			if (msg == null) {
				msg = "[NULL]";
			}
			Log.e(tag, msg, ex);
		}
	}

	/**
	 * Logs the text, split into 4000-character chunks when it is longer than that.
	 */
	private static void printChunked(String tag, String builder) {
		if (builder == null) {
			return;
		}

		int chunk = 4000;

		// loop is the index of the last chunk. For example, 9000 characters gives loop = 2, which
		// logs [0,4000), [4000,8000) and then the tail from 8000. Text of exactly 4000 characters
		// or fewer goes out in one Log.d call.
		int loop = builder.length() > chunk ? builder.length() / chunk : 0;
		if (loop > 0) {
			Log.d(tag, "sb.length = " + builder.length());

			for (int i = 0; i <= loop; i++) {
				// The last chunk takes everything from its start, so the substring end never
				// passes the string length.
				if (((i + 1) * chunk) >= builder.length()) {
					Log.d(tag, "chunk " + i + " of " + loop + ":"
							+ builder.substring(i * chunk));
				} else {
					Log.d(tag, "chunk " + i + " of " + loop + ":"
							+ builder.substring(i * chunk, (i + 1) * chunk));
				}
			}
		} else {
			Log.d(tag, builder);
		}

	}
}
