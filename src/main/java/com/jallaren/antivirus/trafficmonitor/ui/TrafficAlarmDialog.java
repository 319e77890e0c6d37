/*
 * Hosts a single alert dialog that warns that the traffic limit has been passed. Its text and
 * second button depend on whether the device is rooted and on the over_protection preference. The
 * close button turns off this month's over-limit notification and finishes. The second button
 * opens the firewall screen, the monitor settings, or the system wireless settings, and then
 * finishes. Cancelling the dialog also finishes the activity, so it never stays open without its
 * dialog.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.jallaren.antivirus.ui.FirewallMain;
import com.jallaren.antivirus.ui.dialog.AlertDialogs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PrefStore;
import com.melrelix.antivirus20.R;

/**
 * 该类用于提示用户流量的使用已经超过了设定的阀值，并给出简单的关闭余量通知、来关闭GPRS连接的选项
 */
public class TrafficAlarmDialog extends Activity {
	private Context context;
	/**
	 * Passed to showDialog; onCreateDialog ignores the id and always builds this same dialog.
	 */
	private final int alarmDialogId = 0x100;
	private PrefStore<NQSPFManager.EnumTrafficStats> prefs;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();

		prefs = NQSPFManager.getInstance(context).trafficStatsPrefs;

		showDialog(alarmDialogId);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialogs.AlertDialogBuilder builder = AlertDialogs
				.builder(TrafficAlarmDialog.this);
		View view = LayoutInflater.from(TrafficAlarmDialog.this).inflate(
				R.layout.network_alarm_dialog, null);
		Button close = (Button) view
				.findViewById(R.id.traffic_alarm_dialog_close);
		Button morAction = (Button) view
				.findViewById(R.id.traffic_alarm_dialog_more_action);
		TextView content = (TextView) view
				.findViewById(R.id.traffic_alarm_dialog_content);

		// Three cases: rooted with over_protection on, rooted with it off, and not rooted. Both
		// rooted cases get the auto-disconnect button; the unrooted case gets the close-GPRS
		// button.
		if (RootChecker.isRooted()) {
			if (prefs
					.getBoolean(NQSPFManager.EnumTrafficStats.over_protection,
							Boolean.valueOf(false))) {
				content.setText(R.string.traffic_alarm_dialog_content_root_opened);
			} else {
				content.setText(R.string.traffic_alarm_dialog_content_root);
			}

			morAction.setText(R.string.traffic_alarm_dialog_auto_disconnect);
		} else {
			content.setText(R.string.traffic_alarm_dialog_content);
			morAction.setText(R.string.traffic_alarm_dialog_close_gprs);
		}

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores false for this month's over-limit notification, then confirms with a long
				// toast.
				prefs.putBoolean(NQSPFManager.EnumTrafficStats.over_notify_this_month,
						Boolean.valueOf(false));
				Toast.makeText(getApplicationContext(),
						R.string.traffic_alarm_off_toast, Toast.LENGTH_LONG)
						.show();
				finish();
			}
		});

		morAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Root state and the preference are read again at click time, and they pick the
				// target in the same way the dialog text was picked.
				if (RootChecker.isRooted()) {
					if (prefs.getBoolean(
							NQSPFManager.EnumTrafficStats.over_protection,
							Boolean.valueOf(false))) {
						Intent itt = new Intent(context, FirewallMain.class);
						TrafficAlarmDialog.this.startActivity(itt);
					} else {
						Intent itt;
						itt = new Intent(context, TrafficMonitorSetting.class);
						TrafficAlarmDialog.this.startActivity(itt);
					}
				} else {
					startActivityForResult(
							new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
				}
				finish();
			}
		});

		builder.setView(view);
		// Back or an outside tap cancels the dialog, and this finishes the activity too.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		return builder.create();
	}

}
