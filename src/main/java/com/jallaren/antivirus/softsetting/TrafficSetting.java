/*
 * Shows and edits the traffic-monitor settings screen. Saved values come from two preference
 * stores: the traffic store in `settings` and the default store in `prefs`. Those values are
 * loaded into checkbox and threshold preferences, and the dependent preferences are enabled or
 * disabled according to the alert switch and the stored traffic limit. onCreateDialog builds four
 * dialogs by id, for transparency, used traffic, monthly limit and notify threshold. The change
 * listener is registered in onResume and unregistered in onPause; on each change it mirrors the
 * checkbox states into the stores, updates notifications and sends command 10 to MainService,
 * while any dialog action makes finish report result code 4.
 */
package com.jallaren.antivirus.softsetting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.config.CloudConfig;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.trafficmonitor.TrafficListener;
import com.jallaren.antivirus.trafficmonitor.DataPlanUtil;
import com.jallaren.antivirus.trafficmonitor.TrafficUtils;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import app.dialog.CustomDialog;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StatusBarKeys;

public class TrafficSetting extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, TrafficListener {

	private CheckBoxPreference alertPreference;
	private CheckBoxPreference statusBarPreference;
	Preference thresholdPreference;
	private Preference autoCtrlPreference;
	private CheckBoxPreference overNotifyPreference;
	private PreferenceStore prefs;
	PreferenceStore settings;

	/**
	 * Read once in onCreate from CloudConfig; when false, loadPreferenceStates leaves the
	 * over-limit checkbox as the preference framework loaded it.
	 */
	private boolean cloudEnabled;
	/**
	 * Mirrors StatusBarKeys.status_bar in the default store; loadPreferenceStates sets it, the
	 * status-bar branch flips it, and the alert branch uses it to decide whether to show a
	 * notification.
	 */
	private boolean statusBarEnabled;
	/**
	 * Set from the default store in onCreate and in the alert branch of the change listener;
	 * onDialogAction reuses the last value rather than re-reading it.
	 */
	boolean alertEnabled;
	boolean suppressSave;

	/**
	 * Becomes true on the first dialog action and is never reset, so finish reports a result only
	 * after some dialog was confirmed or cancelled.
	 */
	private boolean resultChanged = false;

	/**
	 * Starts MainService with the command intent for code 10; runs at the end of every preference
	 * change, and onPause sends the same intent.
	 */
	private void restartMonitorService() {
		startService(MainService.buildCommandIntent(this, 10));
	}

	/**
	 * When enabled but the stored limit is 0, both limit-dependent preferences are disabled and
	 * autoCtrl is left as it was; otherwise all three follow the flag. The default limit 31457280
	 * bytes is 30 MB, as the limit dialog's division by 1024 twice shows.
	 */
	private void setPreferencesEnabled(boolean enabled) {
		long threshold = settings.getLong(PrefKeys.traffic_limit,
				31457280L);
		if (enabled && threshold == 0) {
			overNotifyPreference.setEnabled(false);
			thresholdPreference.setEnabled(false);
		} else {
			overNotifyPreference.setEnabled(enabled);
			thresholdPreference.setEnabled(enabled);

			autoCtrlPreference.setEnabled(enabled);
		}
		// updateThresholdEnabled then refines the threshold state using over_notify, which can
		// override the value set just above.
		if (enabled) {
			updateThresholdEnabled();
		}
	}

	/**
	 * Unless the alertEnabled field is set and the limit is 0, the threshold entry follows
	 * over_notify (default true); callers must update alertEnabled first.
	 */
	private void updateThresholdEnabled() {
		boolean overNotifyEnabled = settings.getBoolean(
				PrefKeys.over_notify, true);
		long threshold = settings.getLong(PrefKeys.traffic_limit,
				31457280L);
		if (alertEnabled && threshold == 0) {
			thresholdPreference.setEnabled(false);
		} else {
			thresholdPreference.setEnabled(overNotifyEnabled);
		}
	}

	/**
	 * Fills the UI from the stores without writing back; the local alertEnabled below shadows the
	 * field, so the field is left untouched.
	 */
	private void loadPreferenceStates() {
		float alpha = settings.getFloat(PrefKeys.bar_alpha,
				0.8f);
		int alpha_int = Math.abs((int) (alpha * 100) - 100);
		long threshold = settings.getLong(
				PrefKeys.traffic_notify_threshold, 5242880L);
		// the summary shows the threshold in megabytes
		thresholdPreference.setSummary(getString(R.string.traffic_summary1,
				threshold / 1024 / 1024));

		// Comes from the traffic store's switch_on key, while onCreate sets the field from the
		// default store's meter_traffic_alert key.
		boolean alertEnabled = settings.getBoolean(PrefKeys.switch_on,
				true);
		alertPreference.setChecked(alertEnabled);
		boolean overNotifyEnabled = settings.getBoolean(
				PrefKeys.over_notify, true);
		if (cloudEnabled) {
			// The over-limit checkbox is shown checked only if both flags are on, e.g. alert off
			// forces it unchecked even when over_notify is true.
			overNotifyPreference.setChecked(overNotifyEnabled && alertEnabled);
		}
		statusBarEnabled = prefs.getBoolean(StatusBarKeys.status_bar,
				false);
		statusBarPreference.setChecked(statusBarEnabled);
	}

	/**
	 * True only when the alert checkbox is ticked and the stored limit is non-zero; the change
	 * listener uses it to decide whether to copy over_notify.
	 */
	private boolean canNotifyOverLimit() {
		return alertPreference.isChecked()
				&& settings.getLong(PrefKeys.traffic_limit,
						31457280L) != 0;
	}

	@Override
	public void onDialogAction(Dialog dialog, Object... params) {
		// Any callback from a dialog counts as a change; setPreferencesEnabled then re-reads the
		// stored limit so a limit of 0 disables the dependent entries.
		resultChanged = true;

		setPreferencesEnabled(alertEnabled);
	}

	@Override
	public void finish() {
		if (resultChanged) {
			// The caller receives result code 4.
			setResult(2 + 2);
		}

		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set, which happens further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTheme(R.style.nqstyle);
		// Set before addPreferencesFromResource so the XML preferences read and write the
		// shared-preferences file named "default".
		getPreferenceManager().setSharedPreferencesName("default");

		// Both stores must be assigned before loadPreferenceStates and setPreferencesEnabled,
		// which read them.
		settings = SettingsManager.getInstance(this).trafficPrefs;
		cloudEnabled = CloudConfig.isEnabled();

		addPreferencesFromResource(R.xml.traffic_settings);

		setContentView(R.layout.traffic_display);
		TextView tv = (TextView) findViewById(R.id.backuptip);
		tv.setText(R.string.monitor_traffic);
		tv.setTextColor(Color.WHITE);
		prefs = SettingsManager.getInstance(this).defaultPrefs;
		getListView().setCacheColorHint(0);
		getListView().setBackgroundColor(Color.WHITE);

		// Keys must match those in traffic_settings; the casts fail if a key names a non-checkbox
		// preference.
		alertPreference = (CheckBoxPreference) findPreference("meter_traffic_alert");
		statusBarPreference = (CheckBoxPreference) findPreference("meter_traffic_status_bar");
		autoCtrlPreference = findPreference("traffic_adjust_auto_ctrl");
		overNotifyPreference = (CheckBoxPreference) findPreference("meter_traffic_alert2");
		thresholdPreference = findPreference("meter_traffic_threshold");

		autoCtrlPreference
				.setOnPreferenceClickListener(new AutoAdjustClickListener(this));

		thresholdPreference.setOnPreferenceChangeListener(new ThresholdChangeListener(this));

		thresholdPreference = findPreference("meter_traffic_threshold");
		thresholdPreference
				.setOnPreferenceClickListener(new ThresholdClickListener(this));

		suppressSave = false;

		loadPreferenceStates();

		// Read from the default store, default true, after loadPreferenceStates;
		// setPreferencesEnabled and updateThresholdEnabled depend on this field.
		alertEnabled = prefs.getBoolean(StatusBarKeys.meter_traffic_alert, true);
		setPreferencesEnabled(alertEnabled);
		findViewById(R.id.baockup_tip_back).setOnClickListener(
				new BackClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		LayoutInflater inflater;
		switch (id) {
		case 2131231177:
			View layoutTransparent = LayoutInflater.from(this).inflate(
					R.layout.transparent_value, null);
			SeekBar seekBar = (SeekBar) layoutTransparent
					.findViewById(R.id.transparent_seekBar);
			TextView tvValue = (TextView) layoutTransparent
					.findViewById(R.id.transparent_value);
			float alpha = settings.getFloat(PrefKeys.bar_alpha,
					0.8f);
			// Converts stored opacity to a transparency percentage: the default 0.8 gives |80 -
			// 100| = 20, so the bar starts at 20 and the label reads 20%.
			int alpha_int = Math.abs((int) (alpha * 100) - 100);
			seekBar.setProgress(alpha_int);

			tvValue.setText(getString(R.string.tip_transparent) + " "
					+ Integer.toString(alpha_int) + "%");
			seekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this, tvValue));

			dialog = CustomDialog
					.from(this)
					.setView(layoutTransparent)
					.setPositiveButton(R.string.dialog_ok,
							new AlphaConfirmListener(this, seekBar))
					.setNegativeButton(R.string.dialog_cancel,
							new AlphaCancelListener(this))
					.setOnKeyListener(new AlphaKeyListener(this))
					.build();

			break;
		case 2131231279:
			inflater = LayoutInflater.from(this);
			View confirm = inflater.inflate(R.layout.confirm, null);
			final EditText usedTraffic = (EditText) confirm
					.findViewById(R.id.input_value);
			confirm.findViewById(R.id.result_tip).setVisibility(View.GONE);
			TextView errorMessage = (TextView) confirm
					.findViewById(R.id.error_message);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) errorMessage
					.getLayoutParams();
			params.topMargin = 10;
			errorMessage.setLayoutParams(params);
			errorMessage.setText(R.string.traffic_used_in_this_month);
			DataPlanUtil.TrafficUsage stats = TrafficUtils.getUsage(this);
			// used traffic in megabytes
			final double traffic = (stats.received + stats.sent)
					/ (1024.0 * 1024.0);
			// Values below 1e-11 MB show as "0"; otherwise two decimals, e.g. 1572864 bytes gives
			// 1.50.
			String text = traffic < 1.0E-11 ? String.valueOf(0) : String
					.format("%.2f", traffic);
			usedTraffic.setText(text);
			usedTraffic.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Puts the cursor after the pre-filled text so the user edits from the end.
			usedTraffic.setSelection(usedTraffic.getText().toString().length());

			dialog = CustomDialog
					.from(this)
					.setView(confirm)
					.setPositiveButton(R.string.dialog_ok,
							new UsedTrafficConfirmListener(this, usedTraffic))
					.setNegativeButton(R.string.dialog_cancel,
							new UsedTrafficCancelListener(this))
					.setOnKeyListener(new UsedTrafficKeyListener(this))
					.build();

			break;
		case 2131231280:

			View view = LayoutInflater.from(this).inflate(
					R.layout.confirm, null);

			EditText limitField = (EditText) view
					.findViewById(R.id.input_value);
			((TextView) view.findViewById(R.id.error_message))
					.setText(R.string.traffic_threshold_info);
			// Shown in whole megabytes; the default 31457280 bytes appears as 30.
			limitField.setText(Long.toString(settings.getLong(
					PrefKeys.traffic_limit, 31457280L) / 1024 / 1024));
			limitField.setSelection(limitField.getText().toString().length());

			dialog = CustomDialog
					.from(this)
					.setView(view)
					.setPositiveButton(R.string.dialog_ok,
							new TrafficLimitConfirmListener(this, limitField))
					.setNegativeButton(R.string.dialog_cancel,
							new TrafficLimitCancelListener(this))
					.setOnKeyListener(new TrafficLimitKeyListener(this))
					.build();

			break;

		case 2131231173:

			view = LayoutInflater.from(this).inflate(
					R.layout.confirm, null);

			EditText editText = (EditText) view
					.findViewById(R.id.input_value);

			final long tl = settings.getLong(
					PrefKeys.traffic_notify_threshold, 5242880L);
			// Integer megabytes, cast to int; the default 5242880 bytes appears as 5.
			editText.setText(Integer.toString((int) (tl / 1024 / 1024)));

			editText.setSelection(editText.getText().toString().length());

			dialog = new ThresholdDialog(this, this, -1, getString(R.string.traffic_meter_setting_alert_above),
					null, getString(R.string.dialog_ok),
					getString(R.string.dialog_cancel), view, true, view)
					.getDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy so no view or store references outlive the activity.
		thresholdPreference = null;
		alertPreference = null;
		statusBarPreference = null;
		autoCtrlPreference = null;
		overNotifyPreference = null;
		settings = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Unregistered before pausing so changes made while the screen is hidden do not reach this
		// listener; the monitor service is still sent its command.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
		startService(MainService.buildCommandIntent(this, 10));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, pairing with the removal in onPause.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys that are not on this screen give null and skip all branches, but still reach
		// restartMonitorService.
		Preference p = findPreference(key);
		if (p != null) {

			if (p == alertPreference) {

				alertEnabled = prefs.getBoolean(StatusBarKeys.meter_traffic_alert,
						true);
				setPreferencesEnabled(alertEnabled);
				if (!alertEnabled) {
					// Mirrors the alert switch into the traffic store's switch_on key, which
					// loadPreferenceStates reads.
					settings.putBoolean(PrefKeys.switch_on, false);
					NotificationHelper.update(this, new Intent(this,
							NetTrafficActivity.class), null);
				} else {
					settings.putBoolean(PrefKeys.switch_on, true);
					if (statusBarEnabled) {
						NotificationHelper.show(
								this,
								new Intent(this, SlidePanel.class),
								getString(R.string.switch_on) + " "
										+ getString(R.string.traffic_monitor));
					}
				}

				// Re-derives the over-limit checkbox: off whenever alerts are off, otherwise the
				// stored over_notify value.
				boolean warn = alertEnabled
						&& settings.getBoolean(
								PrefKeys.over_notify, true);
				overNotifyPreference.setChecked(warn);

			} else if (p == statusBarPreference) {
				// toggles the status bar display and shows or removes its notification
				boolean pref = prefs.getBoolean(StatusBarKeys.status_bar,
						false);
				// Flips the stored value rather than reading the checkbox: e.g. stored false
				// becomes true, the field becomes true and the notification is updated and
				// refreshed.
				prefs.putBoolean(StatusBarKeys.status_bar,
						!pref);
				statusBarEnabled = !pref;
				if (pref) {
					NotificationHelper.cancelNotification(this,
							2);
				} else {
					NotificationHelper.update(this, new Intent(this,
							SlidePanel.class), getString(R.string.more_app_name));
					NotificationHelper.refresh(this);
				}
			} else if (p == overNotifyPreference) {
				// When alerts are off or the limit is 0, the checkbox change is not copied to
				// over_notify and the threshold state is not recomputed.
				if (canNotifyOverLimit()) {
					boolean warn = prefs.getBoolean(
							StatusBarKeys.meter_traffic_alert2, true);
					settings.putBoolean(PrefKeys.over_notify, warn);
					updateThresholdEnabled();
				}
			}
		}
		// Runs for every key change, including keys that are not on this screen.
		restartMonitorService();
	}

}
