/*
 * Receives package added, replaced and changed broadcasts and hands each package name to
 * MainService. The static notifyInstallCompleted path then credits an app install in two steps. It
 * first reports and clears a pending push-tracking entry for that package. It then marks the
 * package's database rows installed and either records a safe download or adds its points and
 * writes history. Both paths then sync, notify DownloadController and broadcast the score.
 * handleInstall reads the static appContext, which only the constructor sets, so an instance must
 * be built before installs are handled.
 */
package com.jallaren.antivirus.store.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.net.request.NetRequestManager;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.store.DownloadController;
import com.jallaren.antivirus.store.data.AppDataStore;
import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.data.RecordAppInfo;
import com.jallaren.antivirus.store.data.pointsproduct.PointsHistory;
import com.jallaren.antivirus.store.data.pointsproduct.SafeDownloadStore;
import com.jallaren.antivirus.store.model.log.AirPushTracking;
import com.jallaren.antivirus.store.model.log.AppListLog;
import com.jallaren.antivirus.store.model.log.LogManager;
import com.jallaren.antivirus.util.BalanceStore;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumCainsSoftware;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.time.DateUtils;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.Selector;
import com.jallaren.db.sqlite.WhereBuilder;
import com.melrelix.antivirus20.R;

import java.util.Calendar;

public class MonitoringStroeAppInstall extends BroadcastReceiver {

	/**
	 * Used only to register this receiver with the three package filters.
	 */
	private ContextWrapper contextWrapper;
	/**
	 * Static and shared by the static install handlers. Each construction overwrites it.
	 */
	private static Context appContext;

	public MonitoringStroeAppInstall(
			ContextWrapper context,
			Context appContext) {

		MonitoringStroeAppInstall.appContext = appContext;
		contextWrapper = context;
	}

	public void registerPackageReceivers() {

		IntentFilter packageAdded = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so a filter without this scheme would not match
		// them.
		packageAdded.addDataScheme("package");
		// The highest priority puts this receiver first in the order for ordered broadcasts that
		// match.
		packageAdded.setPriority(Integer.MAX_VALUE);

		IntentFilter packageUpgrade = new IntentFilter(
				Intent.ACTION_PACKAGE_REPLACED);
		packageUpgrade.addDataScheme("package");
		packageUpgrade.setPriority(Integer.MAX_VALUE);

		IntentFilter packageChanged = new IntentFilter(
				Intent.ACTION_PACKAGE_CHANGED);
		packageChanged.addDataScheme("package");
		packageChanged.setPriority(Integer.MAX_VALUE);

		contextWrapper.registerReceiver(this, packageAdded);
		contextWrapper.registerReceiver(this, packageUpgrade);
		contextWrapper.registerReceiver(this, packageChanged);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (CommonMethod.isPaused(context)) {
			return;
		}

		// For data "package:com.example.app" this yields "com.example.app".
		String packName = intent.getData().getSchemeSpecificPart();
		if (null == packName
				|| 0 == packName.length()
				|| packName.equalsIgnoreCase(context.getPackageName())) {

			// no package, or our own package
			return;
		}

		Intent mainServiceIntent = new Intent();
		mainServiceIntent.setClass(context, MainService.class);
		mainServiceIntent.putExtra("packageName", packName);

		// Only these three actions start the service. Any other action that reaches this receiver
		// is dropped.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
				|| Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())
				|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {

			// MainService reads the command extra to decide how to handle the package.
			mainServiceIntent.putExtra("command", 19);
			context.startService(mainServiceIntent);
		}

		return;
	}

	/**
	 * The push-tracking check runs before the points handling. Neither step depends on the other's
	 * result.
	 */
	public static void notifyInstallCompleted(final Context context, final String packageName) {

		// Notify cains to sync

		handleAirPushInstall(context, packageName);

		// Allow to update points while install each application

		handleInstall(context, packageName);
	}

	/**
	 * Send an broadcast about score after install app
	 * 
	 * @param context
	 * @param appScore
	 * @param totalScore
	 */
	public static void sendScoreBroadcast(
			Context context,
			String action,
			int appScore,
			int totalScore,
			boolean isCurrentTask) {

		// Receivers of the action read these three extras under the same key names.
		Intent intent = new Intent(action);
		intent.putExtra("appScore", appScore);
		intent.putExtra("totalScore", totalScore);
		intent.putExtra("isCurrentTask", isCurrentTask);
		context.sendBroadcast(intent);
	}

	/**
	 * Notify cains while install application from mall
	 * 
	 * @param context
	 * @param packageName
	 */
	private static void handleAirPushInstall(Context context, String packageName) {

		String airPushPackageName = NQSPFManager.getInstance(context).cainsSoftwarePrefs
				.getString(EnumCainsSoftware.air_push_packname);
		long trackingId = NQSPFManager.getInstance(context).cainsSoftwarePrefs
				.getLong(EnumCainsSoftware.tracking_id);

		// Fires at most once for each stored pair, because both values are cleared below. A later
		// install of the same package is then not reported again.
		if (packageName.equals(airPushPackageName) && trackingId != 0) {

			AirPushTracking airpushTracking = new AirPushTracking();
			airpushTracking.setTrackingId(String.valueOf(trackingId));
			airpushTracking.setType("2");
			airpushTracking.setAction(2);
			airpushTracking.setTime(DateUtils.format(Calendar.getInstance()));
			LogManager.record(airpushTracking);

			AppProtocolClient.syncAccount(null, context); // Notify cains to sync

			// Clear
			NQSPFManager.getInstance(context).cainsSoftwarePrefs.put(EnumCainsSoftware.tracking_id, 0l);
			NQSPFManager.getInstance(context).cainsSoftwarePrefs.putString(EnumCainsSoftware.air_push_packname, "");
		}
	}

	/**
	 * Does nothing for packages with no stored record or with a soft id of 0, so no sync or score
	 * broadcast is sent for them.
	 */
	private static void handleInstall(Context context, String packageName) {

		RecordAppInfo recordAppInfo = AppDataStore.getRecord(context, packageName);
		if (recordAppInfo == null) {
			// No record for this package
			return;
		}

		final long softId = recordAppInfo.getSoftId();
		if (softId == 0) {
			// No soft id
			return;
		}

		// Stays 0 on the safe-download path and when the score lookup fails, so the broadcast then
		// carries appScore 0.
		int score = 0;
		DbUtils db = null;
		try {

			// The same db handle is reused later for the score lookup and the history save.
			db = DbUtils.create(new DbConfig(context));
			markInstalled(db, softId);

			// This write is skipped only if DbUtils.create throws, because markInstalled catches
			// its own errors.
			NQSPFManager.getInstance(appContext).cainsSoftwarePrefs.put(
					EnumCainsSoftware.install_soft_time,
					System.currentTimeMillis()); // Make it installed time

		} catch(Exception e) {
			e.printStackTrace();
		}

		// This is read before any score is added. The broadcast reports this pre-install total,
		// not the new one.
		int currentPoints = Integer.valueOf(AccountPrefs.getPoints(context));

		// Safe-download installs store the soft id once and earn no points. All other sources
		// report the install and add the app's score.
		if (recordAppInfo.getSource() == IntegralAppInfo.SOURCE_TYPE.safe_download.ordinal()) {

			// Safe download application: record it once

			SafeDownloadStore safeDownloadStore = new SafeDownloadStore();
			if (!safeDownloadStore.contains(appContext, String.valueOf(softId))) {

				safeDownloadStore.add(appContext, String.valueOf(softId));
			}

			// Logged with installed 0, while the points path below logs 1.
			logInstallEvent(context, packageName, false, String.valueOf(softId));

		} else {

			NetRequestManager.getInstance(context).reportInstall(String.valueOf(softId));

			try {
				// Takes the score from the first IntegralAppInfo row whose softInfoId matches. If
				// no row exists, the exception is caught and score stays 0.
				score = ((IntegralAppInfo) db.findFirst(Selector.from(IntegralAppInfo.class)
						.where(WhereBuilder.b(
								"softInfoId", "=", softId)))).getScore();
			} catch(Exception e) {
				e.printStackTrace();
			}

			// With stored points "100" and a score of 20, points become "120". The broadcast still
			// sends appScore 20 and totalScore 100.
			int finalPoints = Integer.valueOf(score) + currentPoints;
			BalanceStore.saveBalance(context, EnumJallaRen.notificationBalance, Integer.valueOf(score));
			AccountPrefs.setPoints(context, String.valueOf(finalPoints));

			logInstallEvent(context, packageName, true, String.valueOf(softId));

			PointsHistory pointsHistory = new PointsHistory();
			pointsHistory.setTime(System.currentTimeMillis());
			pointsHistory.setSoftId(recordAppInfo.getSoftId());
			// The history text uses the record's own score, not the score read from
			// IntegralAppInfo above.
			pointsHistory.setContent(context.getString(
					R.string.score_cains_app_pay_history_text,
					recordAppInfo.getSoftName(),
					String.valueOf(recordAppInfo.getScore())));
			try {
				db.save(pointsHistory);
			} catch(Exception e) {
				e.printStackTrace();
			}

			// Logs the updated points total next to the record's score.
			EventLogger.logEvent(context, "11612",
					AccountPrefs.getPoints(context), String.valueOf(recordAppInfo.getScore()));

			NotificationHelper.refresh(context);
			AppDataStore.notifyScoreChanged(context);
		}

		// Sync score

		AppProtocolClient.syncPoints(null, context);
		AppProtocolClient.syncAccount(null, context);

		DownloadController.getInstance(context).notifyInstalled(softId);

		// Broadcast the install score

		sendScoreBroadcast(context, "installed_completed", Integer.valueOf(score), currentPoints, false);

	}

	/**
	 * installed is 1 when download is true (the points path) and 0 for safe downloads. cpuTime is
	 * the calling thread's CPU time, not wall-clock time. templateName falls back to "-1" when it
	 * is not set.
	 */
	private static void logInstallEvent(Context context, String pkg, boolean download, String id) {

		AppListLog appListLog = new AppListLog();
		appListLog.cpuTime = SystemClock.currentThreadTimeMillis();
		appListLog.remark = "";
		appListLog.installed = download ? 1 : 0;
		appListLog.packageName = pkg;
		appListLog.sourceType = "6";
		appListLog.softId = id;
		appListLog.templateName = NQSPFManager.getInstance(context).cainsSoftwarePrefs.getString(
				EnumCainsSoftware.templete_name, "-1");
		LogManager.addLog(appListLog);
	}

	/**
	 * Updates only the status and installTime columns, in IntegralAppInfo by softInfoId and in
	 * RecordAppInfo by softId. The two updates have separate try blocks, so a failure in the first
	 * still lets the second run. Each one takes its own timestamp.
	 */
	private static void markInstalled(DbUtils db, long softId) {

		IntegralAppInfo integralAppInfoTmp = new IntegralAppInfo();
		integralAppInfoTmp.setStatus(IntegralAppInfo.SoftStatus.Installed.ordinal());
		integralAppInfoTmp.setInstallTime(System.currentTimeMillis());
		try {

			db.update(integralAppInfoTmp,
					WhereBuilder.b("softInfoId", "=", softId),
					"status",
					"installTime");

		} catch(Exception e) {
			e.printStackTrace();
		}

		RecordAppInfo recordAppInfoTmp = new RecordAppInfo();
		recordAppInfoTmp.setStatus(IntegralAppInfo.SoftStatus.Installed.ordinal());
		recordAppInfoTmp.setInstallTime(System.currentTimeMillis());
		try {

			db.update(recordAppInfoTmp,
					WhereBuilder.b("softId", "=", softId),
					"status",
					"installTime");

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
