package com.jallaren.antivirus.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;

import com.jallaren.antivirus.appprotocol.ScenePrompt;
import com.jallaren.antivirus.cloud.model.DataUtils;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.system.NetworkUtil;

import app.core.MemberPrefs;

public class CommonUtils {

	/** Seconds a traffic adjust waits for the carrier's SMS reply when the request names no wait. */
	public static final int DEFAULT_WAIT_SECONDS = 60;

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

	/**
	 * Whether an SMS here is written in Chinese and so needs unicode (70 characters a part, not
	 * 140); Chinese mobile numbers are the 11-digit ones.
	 */
	public static boolean needsUnicode() {
		return isChineseLocale();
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

	/** Whether the phone is in its night (dark) mode. */
	public static boolean isDarkTheme() {
		int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return mode == Configuration.UI_MODE_NIGHT_YES;
	}

	/** The prompt the server set for a place in the app, or null when it set none. */
	public static ScenePrompt getScenePrompt(Context context, int position) {
		return ScenePrompt.load(context, position);
	}

	/** Keeps the server's last prompt, which the free strategy screen shows. */
	public static void savePrompt(Context context, String prompt) {
		AppContext.getInstance(context).prefsStore.putString(PrefKeys.prompt, prompt);
	}

	/** Keeps the free strategies the server offered, joined by "%!%". */
	public static void saveStrategies(Context context, String strategies) {
		AppContext.getInstance(context).prefsStore.putString(PrefKeys.freeStrategy, strategies);
	}

	/**
	 * Keeps a choice made on a charge screen (type 3), the id data, in the payment store; the next
	 * server command sends it as its selected charge.
	 */
	public static void csendmsg(PreferenceStore payPrefs, String type, String data) {
		payPrefs.putString(NQSPFManager.EnumPay.selectedChargeId, data);
	}

	/** Asks a yes/no question: the confirm and cancel listeners answer the two buttons. */
	public static AlertDialog showConfirmDialog(Context context, String message, int titleId,
			DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(titleId).setMessage(message)
				.setPositiveButton(android.R.string.ok, confirm)
				.setNegativeButton(android.R.string.cancel, cancel).show();
	}

	public static AlertDialog showConfirmDialog(Context context, int messageId, int titleId,
			DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
		return showConfirmDialog(context, context.getString(messageId), titleId, confirm, cancel);
	}

	/** A yes/no question whose two buttons carry the given labels. */
	public static AlertDialog showChoiceDialog(Context context, int confirmTextId, int cancelTextId,
			DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel,
			String message, int titleId) {
		return new AlertDialog.Builder(context).setTitle(titleId).setMessage(message)
				.setPositiveButton(confirmTextId, confirm)
				.setNegativeButton(cancelTextId, cancel).show();
	}

	/** A message with only an OK button that closes it. */
	public static AlertDialog showAlert(Context context, String message, int titleId) {
		return new AlertDialog.Builder(context).setTitle(titleId).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static AlertDialog showInfoDialog(Context context, String message, int titleId) {
		return showAlert(context, message, titleId);
	}

	public static AlertDialog showAlertDialog(Context context, int messageId, int titleId) {
		return showAlert(context, context.getString(messageId), titleId);
	}

	/** A password the account server takes: 6 to 20 characters, as the sign-up form asks. */
	public static boolean isPasswordValid(String password) {
		return password != null && password.length() >= 6 && password.length() <= 20;
	}

	/**
	 * Writes the downloaded file source whole into target, replacing what target held; null when
	 * done, else the reason it failed.
	 */
	public static String mergeFiles(String source, String target) {
		java.io.InputStream in = null;
		java.io.OutputStream out = null;
		try {
			in = new java.io.FileInputStream(source);
			out = new java.io.FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return null;
		} catch (java.io.IOException e) {
			return String.valueOf(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (java.io.IOException e) {
				// nothing more to do for a file already read or written
			}
		}
	}

	/**
	 * Takes away a danger notice ("dangerpackage", "dangerfile"): the scans post their threat
	 * notices as NotificationHelper's one-off notice.
	 */
	public static void cancelNotification(Context context, String tag) {
		com.jallaren.antivirus.notification.NotificationHelper.cancelNotification(context,
				com.jallaren.antivirus.notification.NotificationHelper.NOTICE_ID);
	}

	/** The latest virus database version a check recorded; "" before any was recorded. */
	public static String getLatestVirusDbVersion(Context context) {
		String latest = NQSPFManager.getInstance(context).jallarenPrefs.getString(
				NQSPFManager.EnumJallaRen.latestvirusversion);
		return latest == null ? "" : latest;
	}

	/**
	 * Keeps a threat a result screen shows (an app when a package name is given, else the file)
	 * among the found threats not yet dealt with (ScanResultDao), as the scans do.
	 */
	public static void collectFingerprint(Context context, String packageName, String filePath,
			String virusName) {
		com.jallaren.antivirus.scan.ResultItem item = new com.jallaren.antivirus.scan.ResultItem();
		item.type = android.text.TextUtils.isEmpty(packageName) ? 1 : 2;
		item.packageName = packageName;
		item.fullPath = filePath;
		if (filePath != null) {
			java.io.File file = new java.io.File(filePath);
			item.fileName = file.getName();
			item.fileSize = file.length();
		}
		item.virusName = virusName;
		com.jallaren.antivirus.scan.ScanCommon.describe(context, item);
		com.jallaren.antivirus.scan.resultdb.ScanResultDao.saveRecord(context, item);
	}

	/** Writes the virus file into the detection log (logs.db in the app's files). */
	public static void recordVirusFile(Context context, String filePath, String virusName) {
		scan.report.LogDatabase.saveDetection(1, filePath, virusName, "",
				context.getFilesDir().getPath());
	}
}
