/*
 * Shows the scan settings page: a scan-cycle row that opens a 7-day / 15-day / never dialog, plus
 * switches for new-program monitoring and Wi-Fi safety detection, with the URL-intercept row
 * hidden. Switch states live in ConfigPrefs, and the cycle lives in the default PreferenceStore as
 * the string "7", "15" or "0". onCreate binds the views, fills in the cycle text, then loads the
 * switch states. Clicks flip the stored flags, and toggling monitoring also sends a start or stop
 * command to MainService. Choosing a cycle stores it, sets or clears the next periodic scan time,
 * and refreshes the row text.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.ActionDialog;
import app.dialog.CustomDialog;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.scan.MonitorHandler;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;

import java.util.Calendar;

import com.jallaren.antivirus.schedule.UpdateScheduler;

public class ScanMainSetting extends BaseActivity implements View.OnClickListener{
	private PreferenceStore settings;
	private TextView title;
	private RelativeLayout scanCycleItem;

	private CheckBox newProgramCheck;
	private CheckBox wifiSafetyCheck;
	private RelativeLayout newProgramItem;
	private RelativeLayout wifiSafetyItem;
	private CheckBox urlInterceptCheck;
	private RelativeLayout urlInterceptItem;

	private RelativeLayout sevenDayItem;
	private RelativeLayout fifteenDayItem;
	private RelativeLayout neverItem;

	private ImageView sevenDayImage;
	private ImageView fifteenDayImage;
	private ImageView neverImage;
	private CustomDialog regularDialog;
	private ActionDialog dialogRef;

	/**
	 * Cached copy of the stored IsRunMonitor flag, loaded in loadSwitchStates and flipped by
	 * onSettingsChanged.
	 */
	private boolean monitorEnabled;

	private void onNewProgramToggled() {
		onSettingsChanged();
	}

	/**
	 * Flips the cached flag, persists it, then starts MainService with command 5 and a START or
	 * STOP parameter matching the new state. For example, true becomes false and COMMAND_STOP is
	 * sent.
	 */
	private void onSettingsChanged() {
		monitorEnabled = !monitorEnabled;
		ConfigPrefs.putBoolean(mContext, NQSPFManager.EnumIMConfig.IsRunMonitor, monitorEnabled);
		Intent intent = MainService.buildCommandIntent(mContext, 5);
		intent.putExtra(MonitorHandler.COMMAND_PARAMETER,
				monitorEnabled ? MonitorHandler.COMMAND_START : MonitorHandler.COMMAND_STOP);
		startService(intent);
	}

	private void updateScanCycleText() {
		// This also initializes settings, which onCreateDialog reads, so it must run before the
		// cycle dialog can open.
		settings = NQSPFManager.getInstance(mContext).defaultPrefs;

		TextView scanCycleText = (TextView) findViewById(R.id.scan_cycle_text);

		// A missing value counts as "7". A stored value other than "0", "7" or "15" leaves the
		// text unchanged.
		String scanType = settings.getString(NQSPFManager.EnumDefault.regular_scans, "7");

		if(!scanType.equalsIgnoreCase("0")) {
			if (scanType.equalsIgnoreCase("7")) {
				scanCycleText.setText(getString(R.string.scan_regular_scans_week));
			} else if (scanType.equalsIgnoreCase("15")) {
				scanCycleText.setText(getString(R.string.scan_regular_scans_15));
			}
		} else {
			scanCycleText.setText(getString(R.string.scan_regular_scans_never));
		}
	}

	private void loadSwitchStates() {
		final boolean detectionWifiSecurity = ConfigPrefs.getBoolean(
				mContext, NQSPFManager.EnumIMConfig.IsDetectionWifiSecurity);
		if(detectionWifiSecurity){
			wifiSafetyCheck.setChecked(true);
		}else {
			wifiSafetyCheck.setChecked(false);
		}

		// The URL-intercept box is set from IsRunWebBlock, although initViews hides it.
		final boolean attWebBlockEnabled = ConfigPrefs.getBoolean(
				mContext, NQSPFManager.EnumIMConfig.IsRunWebBlock);
		if(attWebBlockEnabled){
			urlInterceptCheck.setChecked(true);
		}else {
			urlInterceptCheck.setChecked(false);
		}

		monitorEnabled = ConfigPrefs.getBoolean(mContext,
				NQSPFManager.EnumIMConfig.IsRunMonitor);
		newProgramCheck.setChecked(monitorEnabled);
		if (monitorEnabled) {
			newProgramCheck.setChecked(true);
		} else {
			newProgramCheck.setChecked(false);
		}
	}
	private void initViews() {
		title = (TextView) findViewById(R.id.activity_name);
		title.setText(R.string.main_set_soft_setting_security);

		scanCycleItem = (RelativeLayout) findViewById(R.id.scan_cycle);
		newProgramItem = (RelativeLayout) findViewById(R.id.scan_new_program);
		newProgramCheck = (CheckBox) findViewById(R.id.scan_new_program_button);

		wifiSafetyCheck = (CheckBox) findViewById(R.id.wifi_safety_button);
		wifiSafetyItem = (RelativeLayout) findViewById(R.id.wifi_safety_certification);

		urlInterceptItem = (RelativeLayout)findViewById(R.id.url_intercepe);
		urlInterceptCheck = (CheckBox)findViewById(R.id.url_intercepe_button);
		urlInterceptItem.setVisibility(View.GONE);
		urlInterceptCheck.setVisibility(View.GONE);
		scanCycleItem.setOnClickListener(this);
		newProgramItem.setOnClickListener(this);
		newProgramCheck.setOnClickListener(this);
		wifiSafetyCheck.setOnClickListener(this);
		wifiSafetyItem.setOnClickListener(this);
		ScanCommon.setSettingFlag(mContext, true);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.scan_cycle) {
			// Removing first discards the cached dialog, so onCreateDialog runs again and the
			// radio images match the currently stored cycle.
			removeDialog(R.id.scan_cycle);
			showDialog(R.id.scan_cycle);
		} else if (id == R.id.wifi_safety_button || id == R.id.wifi_safety_certification) {
			// The stored value, not the checkbox, decides the new state, and the box is then set
			// to match it.
			if(ConfigPrefs.getBoolean(
					mContext, NQSPFManager.EnumIMConfig.IsDetectionWifiSecurity)){
				wifiSafetyCheck.setChecked(false);
				ConfigPrefs.putBoolean(
						mContext, NQSPFManager.EnumIMConfig.IsDetectionWifiSecurity, false);
			}else {
				wifiSafetyCheck.setChecked(true);
				ConfigPrefs.putBoolean(
						mContext, NQSPFManager.EnumIMConfig.IsDetectionWifiSecurity, true);
			}
		} else if (id == R.id.scan_new_program_button || id == R.id.scan_new_program) {
			// onNewProgramToggled flips monitorEnabled, so the checkbox is re-synced to the
			// flipped value afterwards, overriding the box's own toggle.
			onNewProgramToggled();
			newProgramCheck.setChecked(monitorEnabled);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_main_setting);

		initViews();
		updateScanCycleText();
		loadSwitchStates();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == R.id.scan_cycle) {
			CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
			builder.setMessageText(getString(R.string.scan_regular_scans_title));
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(R.layout.scan_setting_regular, null);
			sevenDayItem = (RelativeLayout) contentView
					.findViewById(R.id.seven_day);
			fifteenDayItem = (RelativeLayout) contentView
					.findViewById(R.id.fifteen_day);
			neverItem = (RelativeLayout) contentView
					.findViewById(R.id.never);
			sevenDayImage = (ImageView) contentView
					.findViewById(R.id.image_seven);
			fifteenDayImage = (ImageView) contentView
					.findViewById(R.id.image_fifteen);
			neverImage = (ImageView) contentView
					.findViewById(R.id.image_never);

			// Exactly one radio image is selected for "7", "15" or "0"; any other value selects
			// none.
			String scanType = settings.getString(NQSPFManager.EnumDefault.regular_scans, "7");
			if (scanType.equalsIgnoreCase("7")) {
				sevenDayImage
						.setImageResource(R.drawable.icon_radiobutton_selected);
			} else {
				sevenDayImage
						.setImageResource(R.drawable.icon_radiobutton_unselected);
			}
			if (scanType.equalsIgnoreCase("15")) {
				fifteenDayImage
						.setImageResource(R.drawable.icon_radiobutton_selected);
			} else {
				fifteenDayImage
						.setImageResource(R.drawable.icon_radiobutton_unselected);
			}
			if (scanType.equalsIgnoreCase("0")) {
				neverImage
						.setImageResource(R.drawable.icon_radiobutton_selected);
			} else {
				neverImage
						.setImageResource(R.drawable.icon_radiobutton_unselected);
			}
			sevenDayItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					settings.putString(NQSPFManager.EnumDefault.regular_scans, "7");
					// The next periodic scan is set to now plus 7 days, so a choice on day 100 of
					// the year gives day 107. The scheduler is then asked to schedule with
					// argument 2.
					Calendar next = Calendar.getInstance();
					next.add(Calendar.DAY_OF_YEAR, 7);
					SpfSettings.setNextPeriodScanTime(mContext, next);
					UpdateScheduler.getInstance(getApplicationContext()).schedule(2);
					updateScanCycleText();
					regularDialog.dismiss();
				}
			});

			fifteenDayItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					settings.putString(NQSPFManager.EnumDefault.regular_scans, "15");
					Calendar next = Calendar.getInstance();
					next.add(Calendar.DAY_OF_YEAR, 15);
					SpfSettings.setNextPeriodScanTime(mContext, next);
					UpdateScheduler.getInstance(getApplicationContext()).schedule(2);
					updateScanCycleText();
					regularDialog.dismiss();
				}
			});
			// Never stores "0" and clears the next scan time without calling the scheduler.
			neverItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					settings.putString(NQSPFManager.EnumDefault.regular_scans, "0");
					SpfSettings.clearNextPeriodScanTime(mContext);
					updateScanCycleText();
					regularDialog.dismiss();
				}
			});
			builder.setContentView(contentView);
			regularDialog = builder.create();
			// The dialog is shown here and also returned to the activity's dialog management.
			regularDialog.show();
		}
		return regularDialog;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes the managed cycle dialog so the activity no longer holds it after destruction.
		removeDialog(R.id.scan_cycle);
		dialogRef = null;
		System.gc();
	}

}
