/*
 * Static helpers for screen metrics, installed-package checks, opening the Play Store, a browser
 * or a feedback e-mail, and reading total RAM. memTotal is filled when the class loads:
 * readMemTotal finds "MemTotal" in /proc/meminfo with matchesAt and parses the number after it
 * with parseKb. openMarket checks isNetworkConnected and uses openUrl when the Play Store package
 * is absent. Activity launches go through the logging startActivity wrapper at the end of the
 * file, which skips a null intent.
 */
package com.jallaren.antivirus.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.jallaren.antivirus.CrashApplication;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import app.core.AppConstants;
import app.core.InstalledPackages;
import app.core.MemberPrefs;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * System Utils
 * 
 */
public abstract class SystemUtils {
	
	/**
	 * Total RAM in bytes, or 512 MiB when /proc/meminfo cannot be read or parsed.
	 */
	public static long memTotal = readMemTotal();
	
	/**
	 * Convert DIP to PX
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel for positive values: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * scale + 0.5f);
	}
	
	private static String defaultText = null;
	
	/**
	 * Open Google Market
	 * @param context
	 * @param packageName
	 * @param source
	 */
	public static void openMarket(Context context, String packageName, String source) {
		// With no active network only a short toast is shown and nothing is opened.
		if (isNetworkConnected(context)) {
			try {
				if (InstalledPackages.isPackageInstalled("com.android.vending", false)) {
					// source is appended right after the package id with no separator, so it must
					// bring its own query separator.
					String url = "market://details?id=" + packageName + source;
					LogUtils.logVerbose("SystemUtils","GP market: " + url);
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					
					PackageManager packageManager = context.getPackageManager();  
	                List<ResolveInfo> activities = new ArrayList<ResolveInfo>(); 
	                // The intent is pinned to the Play Store's own activity so no app chooser
	                // appears. FLAG_ACTIVITY_NEW_TASK is needed because the launch uses the
	                // application context, not an activity.
	                activities = packageManager.queryIntentActivities(it, 0);
	                for(int i = 0;i < activities.size();i++){
	                	if(activities.get(i).activityInfo.packageName.equals("com.android.vending")){
		                	it.setComponent(new ComponentName("com.android.vending",activities.get(i).activityInfo.name));
		                	it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                	safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context.getApplicationContext(), it);
	                	}
	                }
				} else {
					// The web fallback uses the same package id and source suffix in a store URL
					// that a browser can open.
					String fmt = "https://play.google.com/store/apps/details?id=%s%s";
					String url = String.format(fmt, packageName, source);
					LogUtils.logVerbose("SystemUtils","Open Browser: " + url);
					openUrl(context, url);
				}
			} catch (Exception e) {
				// Any exception from the package lookup or the launch is caught here, so the
				// method never throws to its caller.
				LogUtils.logDebug("avapp", "--------" + e.getMessage());
			}
		} else {
			Toast.makeText(context.getApplicationContext(), R.string.send_receive_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private static HashMap extraCache = null;
	
	/**
	 * Parses the first number on the current line and returns it multiplied by 1024,
	 * or 0 when the line has no number.
	 */
	public static long parseKb(byte[] buffer, int i) {

		// End anchor for interval. [s, e).
		int e = i;

		// Skip to the first digit.
		for (; i < buffer.length; ++i) {
			byte b = buffer[i];

			// Stop when endline.
			if (b == '\n') {
				return 0;
			}

			// Start when digit.
			if ((b >= '0') && (b <= '9')) {
				e = i + 1;
				break;
			}
		}

		// No digit before the end of the buffer.
		if (i >= buffer.length) {
			return 0;
		}

		// Take that digit, until next not digit.
		for (; e < buffer.length; ++e) {
			byte b = buffer[e];
			if (b < '0' || b > '9') {
				break;
			}
		}

		// The digits span [i, e). For example, at "l:   2048 kB", i stops at '2', e ends at the
		// space, and the result is 2048 * 1024 = 2097152.
		byte[] intBytes = buffer;
		int offset = i;
		int count = e - i;
		String str = new String(intBytes, 0, offset, count);
		return Integer.parseInt(str) * 1024L;
	}

	public static Drawable getCachedDrawable(int resId, Context ctx) {
		if (drawableCache == null) {
			drawableCache = new WeakHashMap<Integer, WeakReference<Drawable>>();
		}

		// A missing entry loads the drawable and caches it behind a weak reference. If the lookup
		// throws, the drawable is loaded again directly.
		if (!drawableCache.containsKey(resId)) {
			Drawable d = ctx.getResources().getDrawable(resId);
			drawableCache.put(resId, new WeakReference<Drawable>(d));
		}
		try {
			return ((WeakReference<Drawable>) drawableCache.get(resId)).get();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return ctx.getResources().getDrawable(resId);
	}

	public static int getScreenWidth() {
		return CrashApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// Reads the platform's status_bar_height dimension resource by name and returns its size
		// in pixels.
		return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
	}

	public static boolean matchesAt(byte[] buffer, int i, String context) {
		final int N = context.length();
		// The match must end strictly before the last byte. For example, with a buffer of length
		// 10 and an 8-character word, i = 1 can match but i = 2 cannot.
		if (i + N >= buffer.length) {
			return false;
		}
		for (int j = 0; j < N; ++j) {
			if (buffer[i + j] != context.charAt(j)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Read memory
	 */
	public static long readMemTotal() {
		final int BUFLEN = 1024;
		byte[] buffer = new byte[BUFLEN];
		try {
			String filename = "/proc/meminfo";
			FileInputStream is = new FileInputStream(filename);
			// One read of at most 1024 bytes, so only the start of /proc/meminfo is searched; if
			// read returns -1, the loop does not run and the fallback is returned.
			int n = is.read(buffer);
			is.close();
			long memTotal = 512 * 1024 * 1024L;
			for (int i = 0; i < n; i++) {
				if (matchesAt(buffer, i, "MemTotal")) {
					// Moves i onto the word's last letter; parseKb then scans forward to the first
					// digit on that line.
					i += 7;
					long parsed = parseKb(buffer, i);
					// A zero result, meaning no number was found, falls back to 512 MiB.
					return parsed > 0 ? parsed : memTotal;
				}
			}
		} catch (IOException e) {
		}
		return 512 * 1024 * 1024L;
	}

	/**
	 * Open Android mobile browser
	 * @param c
	 */
	public static void openUrl(Context c, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the browser. A failure such
			// as no app handling the URI is caught, and nothing happens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(c, intent);
		} catch (Exception e) {
		}
	}

	private static WeakHashMap drawableCache;

	/**
	 * Opens an e-mail chooser for sending feedback.
	 */
	public static void sendFeedbackEmail(Context context) {
		// The subject is built from a format resource filled with the app version name, the
		// Android release, the device model and the member uid.
		String version = context.getResources()
				.getString(R.string.error_feedback_gmail_title, AppConstants.VERSION_NAME,
						Build.VERSION.RELEASE, Build.MODEL, MemberPrefs.getUid(context));

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_SENDTO with a mailto URI is offered only to apps that handle mailto links, and
		// the chooser lets the user pick one.
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:support@mail.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, version);
		intent.putExtra(Intent.EXTRA_TEXT, context.getResources()
				.getString(R.string.error_feedback_gmail_desc));
		safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, Intent.createChooser(intent,
				context.getString(R.string.feedback_title)));
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any non-null active network counts as connected; its connection state is not checked.
		NetworkInfo neworkInfo = connectivityManager.getActiveNetworkInfo();
			if (neworkInfo != null) {
				return true;
			}

		return false;
	}

	/**
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package, which is
			// turned into false.
			if (context.getPackageManager().getApplicationInfo(packageName, 0) != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return false;
	}

	/**
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageEnabled(Context context, String packageName) {
		PackageManager pManager = context.getPackageManager();
		PackageInfo packageInfo;
		// An unknown package or any other exception gives false, as does a disabled application.
		try {
			packageInfo = pManager.getPackageInfo(packageName, 0);
			if (packageInfo.applicationInfo.enabled) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Any installed system apps
	 * 
	 * Returns
	 * 
	 * @return ApplicationInfo
	 * 
	 */
	public static boolean isSystemApp(ApplicationInfo appInfo) {
		// True only when the FLAG_SYSTEM bit is set in the application flags.
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
			return true;
		}
		return false;
	}

	public static boolean hasInputMethodService(Context context, String packageName) {
		boolean hasIMS = false;
		PackageManager pm = context.getPackageManager();
		try {
			// GET_SERVICES fills pInfo.services. A service guarded by BIND_INPUT_METHOD marks the
			// package as providing an input method. Lookup failures are printed and give false.
			PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
			ServiceInfo[] sInfos = pInfo.services;
			if (sInfos != null) {
				for (int i = 0; i < sInfos.length; i++) {
					String permission = sInfos[i].permission;
					if (permission != null
							&& permission
									.equals(android.Manifest.permission.BIND_INPUT_METHOD)) {
						hasIMS = true;
						break;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasIMS;
	}

	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
		// Each launch is logged, and a null intent returns before startActivity is called.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
