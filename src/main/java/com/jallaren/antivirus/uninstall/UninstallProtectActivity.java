/*
 * An uninstall-protection screen with two tappable rows: one opens the system uninstall prompt for
 * this app, the other is bound to a separate settings listener. onCreate reads the private
 * "firewall" preferences to decide whether the uninstall hint stays visible. restoreFirewall
 * repeats that preference check before switching the iptables wall off. The progress-dialog
 * helpers keep at most one dialog open, and onDestroy closes it.
 */
package com.jallaren.antivirus.uninstall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudFileUtil;
import com.jallaren.antivirus.trafficmonitor.IptablesHelper;

public class UninstallProtectActivity extends Activity {
	public static boolean protecting = false;
	IntentFilter intentFilter = null;
	BroadcastReceiver receiver = null;
	Handler handler = null;
	private LinearLayout uninstallLayout;
	private LinearLayout firewallLayout;
	private TextView hintText;
	private ProgressDialog progressDialog = null;
	private boolean wallEnabled = true;


	/**
	 * Returns the launch intent. FLAG_ACTIVITY_NEW_TASK lets a caller without an activity start
	 * this screen, and the screen is kept out of the recents list.
	 */
	public static Intent newIntent(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setClass(context, UninstallProtectActivity.class);
		return intent;
	}

	private View.OnClickListener settingsClickListener = new SettingsClickListener(this);
	private View.OnClickListener uninstallClickListener = new UninstallClickListener(this);

	Runnable updateTask = new UpdateTask(this);


	final void uninstallSelf() {
		String packageName = getPackageName();
		uninstallPackage(packageName);
	}

	/**
	 * Builds a "package:" URI with ACTION_DELETE, which asks the system to show its uninstall
	 * confirmation for that package.
	 */
	private void uninstallPackage(String pkg) {
		Uri packageURI = Uri.parse("package:" + pkg);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(uninstallIntent);
	}


	/**
	 * Builds a dialog only when none exists. A second call while one is open keeps the first title
	 * and message.
	 */
	final void showProgressDialog(String msg, String title) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setOnCancelListener(new CancelListener(this));
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	private void findViews() {
		uninstallLayout = (LinearLayout) findViewById(R.id.msg_lin_uninstall);
		firewallLayout = (LinearLayout) findViewById(R.id.msg_lin_firewall);
		hintText = (TextView) findViewById(R.id.msg_lin_uninstall_hint);
	}

	private void updateHintVisibility() {
		if (!wallEnabled) {
			hintText.setVisibility(View.GONE);
		}
	}

	// Turns the traffic wall off when any app is blocked on Wi-Fi or mobile data
	final void restoreFirewall() {
		// Nothing happens when the wall is unsupported or both lists are empty. For example, an
		// empty wifi_blocked with a non-empty mobile_blocked still reaches the disable path.
		if (CloudFileUtil.isWallSupported()) {

			SharedPreferences settings = getSharedPreferences("firewall", MODE_PRIVATE);
			String tempWifiList = "";
			String tempMobileList = "";

			tempWifiList = settings.getString("wifi_blocked", "");
			tempMobileList = settings.getString("mobile_blocked", "");

			if (!TextUtils.isEmpty(tempWifiList) || !TextUtils.isEmpty(tempMobileList)) {
				IptablesHelper trafficWall = new IptablesHelper();
				if (trafficWall.isEnabled(this, false)) {
					trafficWall.disable(this, false);
				}
				// release runs whether or not disable was called.
				trafficWall.release();
			}
		}
	}

	/**
	 * Clearing the field lets the next showProgressDialog call build a fresh dialog.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstall_protect);
		handler = new Handler();
		try {

			// Starts false, so an exception thrown before a non-empty list is found leaves the
			// hint hidden.
			wallEnabled = false;
			if (CloudFileUtil.isWallSupported()) {
				SharedPreferences settings = getSharedPreferences("firewall", MODE_PRIVATE);
				String tempWifiList = "";
				String tempMobileList = "";
				tempWifiList = settings.getString("wifi_blocked", "");
				tempMobileList = settings.getString("mobile_blocked", "");
				if (!TextUtils.isEmpty(tempWifiList) || !TextUtils.isEmpty(tempMobileList)) {
					wallEnabled = true;
				}
			}
		} catch (Exception e) {
		}

		findViews();

		uninstallLayout.setOnClickListener(uninstallClickListener);
		firewallLayout.setOnClickListener(settingsClickListener);

		// Runs after findViews because hintText is null until then. It can only hide the hint,
		// never show it.
		updateHintVisibility();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not left attached to a
		// finished activity.
		dismissProgress();
		super.onDestroy();
		uninstallLayout = null;
		firewallLayout = null;
		hintText = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
