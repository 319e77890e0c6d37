/*
 * Check item for scan results with resultType 1, which it offers to uninstall. loadScanResults
 * takes a scan controller's results and, on a worker thread, collects those apps and publishes;
 * the item joins the manager's list only when apps were found, and control then passes to the
 * parent item or ends the check. In solving, startClean opens one system uninstall screen per app.
 * updateList later moves apps that are gone or handled into solvedCount and sets the level, and
 * the bind methods render those counts.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ui.ScanResultActivity;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import com.jallaren.antivirus.scan.AppScanResults;
import packages.PackageListUtil;

import java.util.ArrayList;

public class UninstallReportItem extends SecurityReportItem {
	/**
	 * Apps still awaiting removal, without duplicates; updateList shrinks it.
	 */
	private ArrayList uninstallItems = new ArrayList();
	private ArrayList scanResults;
	private ScanController scanController;
	/**
	 * Accumulates across updateList calls; zeroed by reset and loadScanResults.
	 */
	private int solvedCount = 0;

	public UninstallReportItem(BaseActivity context, SecurityReportItem parent,
	        ReportCallback callback) {
	    super(context, parent, callback);
	}

	@Override
	public int getScoreDeduction() {
		// Against the manager's base of 100, this alone gives a score of 70.
		return 30;
	}

	@Override
	public void runScan() {
		if (scanResults == null || scanResults.size() == 0) {
			return;
		}
		for (ResultItem r : (ArrayList<ResultItem>) scanResults) {
			if (r.resultType == 1
					&& !uninstallItems.contains(r)) {
				uninstallItems.add(r);
			}
		}
		SecurityReportManager.getInstance().setScanController(scanController);
	}

	@Override
	public void clean() {
		if (uninstallItems.size() == 0) {
			return;
		}
		for (ResultItem r : (ArrayList<ResultItem>) uninstallItems) {
			Uri packageUri = Uri.parse("package:" + r.packageName);
			Intent uninstallActivity = new Intent(
					Intent.ACTION_DELETE, packageUri);
			uninstallActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    		if (uninstallActivity == null) {
    			return;
    		}
    		activity.startActivity(uninstallActivity);
		}
	}

	@Override
	public SecurityReportIntface.Report_result_level computeResultLevel() {
		if (uninstallItems.size() == 0) {
			return SecurityReportIntface.Report_result_level.SECURITY;
		} else {
			return SecurityReportIntface.Report_result_level.OPTIMIZATION;
		}
	}

	@Override
	public void publishResult() {
        if (uninstallItems.size() != 0) {
            setResultLevel(computeResultLevel());
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    SecurityReportManager.getInstance().addItem(UninstallReportItem.this);
                }
            });
            callback.onItemReady(this);
        }

		if (parentItem != null) {
			parentItem.startCheck();
		} else {
			callback.onCheckFinished();
		}
	}

	@Override
	public void reset() {
		uninstallItems.clear();
		solvedCount = 0;
		super.reset();
	}

	@Override
	public View bindView(View convertView) {
		convertView = super.bindView(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (getResultLevel().equals(
				SecurityReportIntface.Report_result_level.OPTIMIZATION)) {
			String content = "";
			// Before anything is solved, the text shows the count still left. After that it shows
			// the original total and the solved count: with 3 left and 2 solved, it shows 5 and 2.
			if (solvedCount == 0) {
				content = context.getResources().getString(
						R.string.check_yeeuninstall_app_optimiazaion_text,
						uninstallItems.size());
			} else {
				content = context.getResources().getString(
						R.string.check_yeeuninstall_app_optimiazaion_text1,
						uninstallItems.size() + solvedCount, solvedCount);
			}
            
            // In UPDATE_AVDB status, one colour code in the formatted HTML is swapped for another.
            if (manager.getStatus().equals(SecurityReportManager.Seucrity_report_stauts.UPDATE_AVDB)) {
            	content = content.replace("#Ba231D", "#ededed");
            } 
			holder.title.setText(Html.fromHtml(content));

            holder.arrow.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getItemId() {
		// Id 9 is skipped by the manager's sumItemScores and is used as the report_item_id extra.
		return 9;
	}

	@Override
	public View bindProgressView(View convertView) {
		convertView = super.bindClearedView(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.title.setText(context.getResources().getString(
				R.string.check_yeeuninstall_app_optimiazaion_text,
				uninstallItems.size()));
		return convertView;
	}

	@Override
	public int getProgressMax() {
		// Contributes nothing to the solving progress total.
		return 0;
	}

	@Override
	public String getReadyText() {
		return "";
	}

	@Override
	public View bindClearedView(View convertView) {
		convertView = super.bindClearedView(convertView);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.arrow.setVisibility(View.VISIBLE);
		holder.title.setText(context.getString(
				R.string.check_yeeuninstall_app_solve_text, solvedCount));
		return convertView;
	}

	/**
	 * Re-checks each package. An app counts as solved if it is no longer installed or
	 * AppScanResults reports it handled. Results are loaded first, so isHandled sees current
	 * data.
	 */
	@Override
	public void updateList() {
		if (getResultLevel().equals(
				SecurityReportIntface.Report_result_level.SECURITY)
				|| getResultLevel().equals(
						SecurityReportIntface.Report_result_level.OPTIMIZED)) {
			return;
		}
		
		AppScanResults.load(context);

		ArrayList needRemoved = new ArrayList();
		if (uninstallItems != null && uninstallItems.size() != 0) {
			for (ResultItem ri : (ArrayList<ResultItem>) uninstallItems) {
				if (!PackageListUtil.isInstalled(context, ri.packageName)) {
					ri.isDeleted = true;
					needRemoved.add(ri);
				} else if(AppScanResults.isHandled(ri.packageName)){
					needRemoved.add(ri);
				}
			}
		}
		solvedCount += needRemoved.size();

		uninstallItems.removeAll(needRemoved);
		if (uninstallItems != null && uninstallItems.size() == 0) {
			setResultLevel(SecurityReportIntface.Report_result_level.OPTIMIZED);
		} else {
			setResultLevel(SecurityReportIntface.Report_result_level.OPTIMIZATION);
		}
	}

	@Override
	public void openResultPage() {
		if (getResultLevel().equals(
				SecurityReportIntface.Report_result_level.SECURITY)) {
			return;
		}
		SecurityReportManager.getInstance().setScanController(scanController);
		Intent jumpPage = new Intent();
		jumpPage.setClass(activity, ScanResultActivity.class);
		jumpPage.putExtra("from", 2);
		jumpPage.putExtra("report_item_id", getItemId());
	        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
	        if (jumpPage == null) {
	            return;
	        }
	        activity.startActivityForResult(jumpPage, 0);
	}

	@Override
	public void startClean() {
		if (getResultLevel().equals(
				SecurityReportIntface.Report_result_level.SECURITY)) {
			if (parentItem != null) {
				parentItem.startClean();
			} else {
				callback.onCleanFinished();
			}
			return;
		}

		setChecking(true);
		workerThread = new Thread() {
			public void run() {
				callback.showMessage(getSolvingText());
				clean();
				finishCheck();
			}
		};
		workerThread.start();
	}

	public int getUninstallCount() {
		return uninstallItems == null ? 0 : uninstallItems.size();
	}

	/**
	 * scanController must be non-null, since its results are read at once. The worker exits
	 * without publishing, and so without continuing the chain, once the manager has left CHECKING.
	 */
	public void loadScanResults(final ScanController scanController) {
		solvedCount = 0;
		this.scanController = scanController;
		scanResults = scanController.results;

		callback.showMessage(getReadyText());
		workerThread = new Thread() {
			public void run() {
				if (SecurityReportManager.getInstance().isCheckFinished()) {
					return;
				}

				runScan();
				publishResult();
			}
		};
		workerThread.start();
	}
}
