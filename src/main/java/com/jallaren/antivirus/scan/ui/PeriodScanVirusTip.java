/*
 * Alerts the user after a periodic scan finds threats. onCreate copies the shared scan
 * controller's results, counters and duration into public static fields, or finishes at once if no
 * controller is held. It then posts a notification and shows a dialog. "Look" opens
 * ScanResultActivity, while the cancel button clears the static result lists. Cancelling by back
 * or outside touch only finishes.
 */
package com.jallaren.antivirus.scan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.ScanStateHolder;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import app.dialog.ActionDialog;
import com.jallaren.antivirus.notification.NotificationHelper;

import java.util.ArrayList;

public class PeriodScanVirusTip extends Activity {
	
	/**
	 * virusResults and virusItems are both set to the same controller list, not to copies.
	 */
	public static ArrayList virusResults;
	public static ArrayList virusItems;
	public static int notifyCount;

	public static int periodCount;
	/** The seconds the period scan took. */
	public static int scanSeconds;
	/** The cloud verdicts (CloudAppInfo) for the old result screen; the period scan sends none. */
	public static ArrayList cloudApkInfoList;

	private ActionDialog tipDialog = null;
	private Context context;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AdUtil2.onActivityCreate(this);

		context = this.getApplicationContext();

		// Cleared first, so when no controller exists these stay null rather than keeping an
		// earlier run's lists.
		virusResults = null;
		virusItems = null;
		ScanController controller = ScanStateHolder.controller;
		if (null == controller) {
			this.finish();
			return;
		}
		virusResults = controller.results;
		virusItems = controller.results;
		notifyCount = ScanStateHolder.scannedCount;
		periodCount = ScanStateHolder.totalCount;
		// Converts milliseconds to whole seconds by truncation, for example 65,400 ms gives 65.
		scanSeconds = (int) (controller.getScanDuration() / 1000);

		View.OnClickListener lookListener = new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ScanResultActivity.class);
				// "from" is passed as the int 1, so the result screen must read it as an int.
				intent.putExtra("from", 1);
				safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(PeriodScanVirusTip.this, intent);
				// The dialog is dismissed before finishing so its window does not outlive the
				// activity.
				tipDialog.dismiss();
				PeriodScanVirusTip.this.finish();
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {

			public void onClick(View v) {
				virusResults = null;
				virusItems = null;
				tipDialog.dismiss();
				PeriodScanVirusTip.this.finish();
			}
		};
		// The notification is posted whatever the user picks; tapping it opens SlidePanel, and its
		// text includes notifyCount.
		NotificationHelper.showNotification(context,
				new Intent(context, SlidePanel.class), getString(
				R.string.scan_period_virus_tip_notification, notifyCount));

		String tipStr = this.context.getResources().getString(
				R.string.scan_period_virus_tip);

		tipDialog = new ActionDialog(this, getString(R.string.more_app_name),
				tipStr, getString(R.string.more_label_cancel),
				getString(R.string.scan_period_virus_tip_look),
				getResources().getDrawable(R.drawable.pic_erjiyemian_dangers));

		tipDialog.setLeftButtonListener(cancelListener);
		tipDialog.setRightButtonListener(lookListener);
		// Back or an outside touch only finishes, so unlike the cancel button it leaves the static
		// lists in place.
		tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				PeriodScanVirusTip.this.finish();
			}
		});
		tipDialog.show();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public void onActionModeStarted(ActionMode mode) {
	}

	public void onActionModeFinished(ActionMode mode) {
	}

	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		return false;
	}

	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}

	/**
	 * Logs the call, skips a null intent, and otherwise starts the intent from the given context,
	 * here this activity.
	 */
	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent){
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) return;
		context.startActivity(intent);
	}}
