/*
 * Runs a virus scan, or reloads earlier findings, as one item of the security report, and removes
 * what it found when asked to clean. refresh first builds a new ScanController with this object as
 * its listener, then either starts the scan or merges stored results and publishes at once. During
 * a scan, the onScan callbacks count findings and tick progress per share of installed apps; at
 * the cloud stage a 250 ms timer ticks progress instead. onScanEnd gathers the findings into
 * virusItems and publishes. Cleaning deletes flagged files and opens uninstall screens for flagged
 * apps, and updateList later drops the entries that have been dealt with.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.scan.BackgroundScanHandler;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanListener;
import com.jallaren.antivirus.scan.ScanStateHolder;
import com.jallaren.antivirus.scan.ui.ScanResultActivity;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.jallaren.antivirus.scan.WhiteListManager;
import packages.PackageListUtil;
import com.jallaren.antivirus.scan.AppScanResults;

public class VirusScanReport extends SecurityReportItem implements ScanListener {
	private ScanController scanController;
	private int virusCount;
	private int progressStep;
	/**
	 * Findings kept for cleaning; only entries with resultType 0 are added.
	 */
	private ArrayList virusItems = new ArrayList();
	private boolean needScan = false;
	private CloudUpdateTask updateTask;
	private Timer updateTimer;
	private final int updateIntervalMs = 250;
	/**
	 * Counts timer ticks in the cloud stage; set back to 0 each time that stage starts.
	 */
	private int cloudTickCount = 0;
	/**
	 * Entries removed by clean or updateList, shown next to the remaining count in the row titles.
	 */
	private int removedCount;
	private int progressCounter;
	private int totalApps;
	/**
	 * Bound to the looper of the thread that builds the item and passed to the controller along
	 * with the listener; its own handleMessage does nothing.
	 */
	private Handler uiHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
		}

	};
	
	public VirusScanReport(BaseActivity context, SecurityReportItem parent,
			ReportCallback callback) {
		super(context, parent, callback);
		// Number of installed apps at construction, used both to pace progress and in the
		// all-clear title.
		totalApps = this.context.getPackageManager().getInstalledApplications(
				PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES).size();
		// one progress tick for every tenth scanned app
		progressStep = totalApps / 10;
		// Adds a second getProgressMax on top of the base constructor's, so this item adds 40 to
		// totalItems. With 150 apps, progressStep is 15, so a full pass over the apps ticks about
		// 10 times.
		SecurityReportManager.totalItems += getProgressMax();
	}
	
	private void loadHistoryVirus() {
		// Earlier findings from WhiteListManager; they are merged both into the controller's
		// results and into virusItems.
		List list = WhiteListManager.getResultItems(context);
		LogUtils.logVerbose("AntiVirusScanReport",
				"find history virus appname  count : " + list.size());
		if (scanController != null && scanController.results == null){
			scanController.results = new ArrayList();
		}
		
		if (scanController != null){
			for (Object history : list) {
				// contains relies on ResultItem's equals to skip entries that are already present.
				if (!scanController.results.contains(history)) {
					scanController.results.add((ResultItem) history);
				}
			}
		}
		
		for (Iterator localIterator = list.iterator(); localIterator.hasNext();) {
			ResultItem virus = (ResultItem) localIterator.next();
			if (virus != null && virus.resultType == 0
					&& !virusItems.contains(virus)) {
				virusItems.add(virus);
			}
		}
		// virusCount becomes the merged size, replacing any count kept during the scan.
		virusCount = virusItems.size();
	}

	private class CloudUpdateTask extends TimerTask {
		public void run() {
			LogUtils.logVerbose("UpdateCloudTask", "UpdateCloudTask sum : "
					+ (cloudTickCount));
			// Ticks while the count is 0 to 20, which makes 21 ticks. On the 22nd run, about 5.25
			// s after scheduling, it ends the scan, and publishResult then cancels the timer.
			if (cloudTickCount > getProgressMax()) {
				onScanEnd();
			} else {
				callback.updateProgress(1);
				cloudTickCount++;
			}
		}
	}
	private void startScan(){
		removedCount = 0;
		// Any other controller, whether in-app or background, is stopped and dropped before a new
		// one is made.
		if(ScanStateHolder.controller != null){
			ScanStateHolder.controller.setRunning(false);
			ScanStateHolder.controller = null;
		}
		
		if(BackgroundScanHandler.mScanController != null){
			BackgroundScanHandler.mScanController.setRunning(false);
			BackgroundScanHandler.mScanController = null;
		}
		
		if(scanController != null){
			scanController.destroy();
			scanController = null;
		}
		
		// The controller is only prepared here; runScan is what starts it.
		scanController = new ScanController(context);
		scanController.setRunning(true);
        scanController.setScanListener(this, uiHandler);
        scanController.setScanType(7);
    }
	private void stopScanAndSave() {
		if (scanController != null) {
			LogUtils.logVerbose("AntiVirusScanReport", "stop scanControlloer ");
			scanController.setRunning(false);
		}
		// Copies findings into virusItems before the reference is dropped.
		if (scanController != null && scanController.results != null) {
			LogUtils.logVerbose("AntiVirusScanReport",
					"start save find virus count : "
							+ scanController.results.size());
			for (ResultItem item : (ArrayList<ResultItem>) scanController.results){
				if (item.resultType == 0 && !virusItems.contains(item)){
					virusItems.add(item);
				}
			}
		}
		scanController = null;
	}
	
	public int getVirusCount(){
		return virusCount;
	}
	public void refresh(boolean needScan) {
		LogUtils.logVerbose("AntiVirusScanReport", "is need Scan Virus : "
				+ needScan);
		this.needScan = needScan;
		// A controller is made even when no scan runs, so history can be merged into its results
		// and handed on by publishResult.
		startScan();
		if (this.needScan) {
			startCheck();
		} else {
			loadHistoryVirus();
			publishResult();
		}
	}

	@Override
	public int getScoreDeduction() {
		return 50;
	}

	@Override
	public void runScan() {
		if (SecurityReportManager.getInstance().isCheckFinished())
			return;
		// Results arrive through the listener callbacks below and end in onScanEnd.
		scanController.start();
	}

	@Override
	public void clean() {
		// Files are deleted and counted at once. Apps only get the system uninstall screen and
		// stay listed until updateList finds them gone or handled.
		if (virusItems == null || virusItems.size() == 0)
			return;
		ArrayList delItems = new ArrayList();
		for (Iterator localIterator = virusItems.iterator(); localIterator
				.hasNext();) {
			ResultItem item = (ResultItem) localIterator.next();
			String pkgName = item.packageName;
			int itemType = item.type;
			// type 1: virus file, type 2: installed app
			if (itemType == 1) {
				ScanCommon.deleteFile(item.fullPath);
				delItems.add(item);
				removedCount ++;
			} else if (itemType == 2
					&& !TextUtils.isEmpty(pkgName)) {
				Uri uri = Uri.parse("package:" + pkgName);
				Intent deleteIntent = new Intent(Intent.ACTION_DELETE, uri);
				deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(activity, deleteIntent);
			}
		}
		virusItems.removeAll(delItems);
		// For example, two flagged files and one app leave removedCount at 2 and virusCount at 1.
		virusCount = virusItems.size();
	}

	@Override
	public Report_result_level computeResultLevel() {
		if (virusCount > 0) {
			return Report_result_level.DANGER;
		} else {
			return Report_result_level.SECURITY;
		}
	}

	@Override
	public void publishResult() {
		// The cloud timer is stopped first so that no further ticks or onScanEnd calls follow.
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		if (SecurityReportManager.getInstance().isCheckFinished())
			return;
		setResultLevel(computeResultLevel());
		// A history-only refresh with no findings is not added to the manager's list.
		if (needScan || !getResultLevel().equals(Report_result_level.SECURITY)) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					SecurityReportManager.getInstance().addItem(
							VirusScanReport.this);
				}
			});
		}
		callback.onItemReady(this);

		if (parentItem != null) {
			// Only a parent with id 9 receives the controller, cast to UninstallReportItem. Unlike
			// the base publishResult, this method never starts the parent's check.
			if (parentItem.getItemId() == 9)
				((UninstallReportItem) parentItem).loadScanResults(scanController);
		} else {
			callback.onCheckFinished();
		}
	}

	@Override
	public void finishCheck() {
		// While findings remain, such as apps still waiting to be uninstalled, the level stays as
		// it was.
		if (virusItems.size() == 0) {
			setResultLevel(Report_result_level.OPTIMIZED);
		}
		callback.onItemReady(this);
		checking = false;
		// Unlike the base, the end of the chain reports the clean finished before this item's
		// ticks run, and an interrupt does not stop the ticks.
		if (parentItem != null) {
			parentItem.startClean();
		} else {
			callback.onCleanFinished();
		}
		for (int i = 1; i <= getProgressMax(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			callback.updateProgress(1);
		}
	}

	@Override
	public void reset() {
		// The base reset first interrupts the worker and resets the parents; virusItems is cleared
		// after stopScanAndSave has added to it.
		super.reset();

		stopScanAndSave();
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        removedCount = 0;
		virusItems.clear();
	}

	@Override
	public View bindView(View convertView) {
		convertView = super.bindView(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (getResultLevel().equals(Report_result_level.DANGER)) {
			String title = null;
			// With removals, the first number is the original total: 3 left and 2 removed give 5
			// and 2.
			if (removedCount == 0){
				title = context.getString(R.string.check_antivirus_scan_danger_text,
						virusCount);
			}else{
				title = context.getString(R.string.check_antivirus_scan_danger_text1,
						virusCount + removedCount,removedCount);
			}
			
			if (manager.getStatus()
					.equals(SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
				// While the database update status is shown, one color code in the HTML text is
				// swapped for another.
				title = title.replace("#Ba231D", "#ededed");
			} 
			holder.title.setText(Html.fromHtml(title));
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.title.setText(context.getString(
					R.string.check_antivirus_scan_security_text, totalApps));
		}
		return convertView;
	}

	@Override
	public int getItemId() {
		return 8;
	}

	@Override
	public View bindProgressView(View convertView) {
		// Uses the base bindView, so the progress bar stays hidden and the level icon shows.
		return super.bindView(convertView);
	}

	@Override
	public int getProgressMax() {
		return 20;
	}

	@Override
	public String[] getDetails() {
		// A single string holding the text form of the whole list.
		String[] items = new String[] { String.valueOf(virusItems) };
		return items;
	}

	@Override
	public String getSolvingText() {
		String resultVirus = null;
		resultVirus = context.getString(R.string.check_soling_virus_alert);
		return resultVirus;
	}

	@Override
	public void updateList() {
		ArrayList delItems = new ArrayList();
		// Reloaded before the early return, so the handled-app data is refreshed on every call.
		AppScanResults.load(context);
		if (getResultLevel().equals(Report_result_level.SECURITY)
				|| getResultLevel().equals(Report_result_level.OPTIMIZED)) {
			return;
		}
		// A missing file or an uninstalled app is marked isDeleted; an app that is still installed
		// but handled is dropped without that mark. Each drop adds one to removedCount.
		for (ResultItem item : (ArrayList<ResultItem>)virusItems) {
			
			int type = item.type;
			if (type == 1) {
				File file = new File(item.fullPath);
				if (!file.exists()) {
					item.isDeleted = true;
					delItems.add(item);
					removedCount ++;
				}
			}else if (type == 2){
				if (!PackageListUtil.isInstalled(context,
						item.packageName)){
					item.isDeleted = true;
					delItems.add(item);
					removedCount ++;
				}
				else if (AppScanResults.isHandled(item.packageName)) {
					delItems.add(item);
					removedCount ++;
				}
			}
		}
		virusItems.removeAll(delItems);
		virusCount = virusItems.size();
		if (virusItems.size() == 0) {
			setResultLevel(Report_result_level.OPTIMIZED);
		} else {
			setResultLevel(Report_result_level.DANGER);
		}
	}

	@Override
	public void openResultPage() {
		if (getResultLevel().equals(Report_result_level.SECURITY))
			return;
		// The controller reaches the result page through the manager, not through the intent.
		SecurityReportManager.getInstance().setScanController(scanController);
		Intent i = new Intent();
		i.setClass(activity, ScanResultActivity.class);
		// Passes from 2 and this item's id 8 as extras, with request code 0.
		i.putExtra("from", 2);
		i.putExtra("report_item_id", getItemId());

		safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(activity, i, 0);
	}

	@Override
	public void startCheck() {
		// No ready message and no worker thread: the controller runs the scan and the callbacks
		// publish the result.
		runScan();
	}

	@Override
	public void startClean() {
		if (getResultLevel().equals(Report_result_level.SECURITY)) {
			if (parentItem != null) {
				parentItem.startClean();
			} else {
				callback.onCleanFinished();
			}
		} else {
			// Unlike the base, onItemReady is not called before the thread starts, and the level
			// is left for finishCheck to set.
			setChecking(true);

			Thread deleteFileThread = new Thread() {
				public void run() {
					callback.showMessage(getSolvingText());
					clean();
					finishCheck();
				}
			};
			deleteFileThread.start();
		}
	}
	@Override
	public void onScanFiles() {
	}

	@Override
	public void onScanPackage() {
	}

	@Override
	public void onScanBegin() {
		// Reset so that onScanItem counts only the findings of this scan.
		virusCount = 0;
		callback.showMessage(context.getResources().getString(
                R.string.scan_prepare));
	}

	@Override
	public void onScanCloud() {
		if (SecurityReportManager.getInstance().isCheckFinished())
			return;
		callback.showMessage(context.getResources().getString(
                R.string.more_scan_clouding));
		LogUtils.logVerbose("AntiVirusScanReport",
                "start cloud scan and create mUpdateUiTimer");
		// A new Timer and count for each cloud stage. The task scheduled is a new CloudUpdateTask,
		// not the one stored in updateTask, so cancelling updateTimer is what stops it.
		updateTimer = new Timer();
		cloudTickCount = 0;
		updateTask = new CloudUpdateTask();
		updateTimer.scheduleAtFixedRate(new CloudUpdateTask(), 1,
				updateIntervalMs);

	}

	@Override
	public void onScanEnd() {
		// Controller findings with resultType 0 join virusItems, then history is merged and the
		// result is published. This is reached from the scan, the cloud timer, an error or a
		// finished check.
		if (scanController != null && scanController.results != null) {
			for (ResultItem resuleItem : (ArrayList<ResultItem>) scanController.results) {
				if (resuleItem.resultType == 0
						&& !virusItems.contains(resuleItem)) {
					virusItems.add(resuleItem);
				}
			}
			SecurityReportManager.getInstance().setScanController(scanController);
		}
		loadHistoryVirus();
		publishResult();
	}

	@Override
	public void onScanErr(int errType) {
		LogUtils.logVerbose("AntiVirusScanReport", "cloud scan errType :"
				+ errType);
		// Errors still end the scan, so the report publishes whatever was found.
		onScanEnd();
	}

	@Override
	public void onScanItem(int type, String pkgName, String appName,
			String path, boolean isVirus, boolean isCloud) {
		if (SecurityReportManager.getInstance().isCheckFinished()) {
			// A finished check ends the scan through onScanEnd, whose publishResult then returns
			// early.
			onScanEnd();
			return;
		}
		// Items of type 1 neither tick progress nor count as findings.
		if (type == 1)
			return;
		// Ticks once per progressStep items; with 150 apps, that is every 15th item.
		if (++progressCounter == progressStep) {
			callback.updateProgress(1);
			progressCounter = 0;
		}
		callback.showMessage(context.getResources().getString(
                R.string.check_app_alert, appName));
		if (!isVirus)
			return;
		LogUtils.logVerbose("AntiVirusScanReport", "scaning.. find virus : " + appName);
		virusCount++;
		setResultLevel(computeResultLevel());
		// The item is listed in the manager, on the UI thread, as soon as a virus is found, before
		// the scan ends.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				SecurityReportManager.getInstance()
						.addItem(VirusScanReport.this);
			}
		});
		callback.onItemReady(this);
	}

	@Override
	public View bindClearedView(View convertView) {
		convertView = super.bindClearedView(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.arrow.setVisibility(View.VISIBLE);
		holder.title.setText(context.getString(
				R.string.check_clear_antivirus_scan_security_text, removedCount));
		return convertView;
	}
	/**
	 * Logs the call, then starts the activity unless the intent is null.
	 */
	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent){
		   Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		   if(intent == null)
			   return;
		   context.startActivity(intent);
		}
/**
 * Logs the call, then starts the activity for a result unless the intent is null.
 */
public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity componentActivity, Intent intent, int i){
	   Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
	   if(intent == null)
		   return;
	   componentActivity.startActivityForResult(intent,i);
	}

}
