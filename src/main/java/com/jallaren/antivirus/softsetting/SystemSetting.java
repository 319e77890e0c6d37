/*
 * Preference screen for system settings, backed by the SharedPreferences file "default", with an
 * auto-start-protection checkbox and a status-bar checkbox. On create it reads auto_start_protect
 * (default true) and writes it straight back. Turning auto-start off goes through a confirmation
 * dialog in onPreferenceChange. Status-bar changes reach the shared-preference listener,
 * registered only between onResume and onPause, which shows or cancels the status bar
 * notification.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import app.dialog.CustomDialog;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;

import com.jallaren.antivirus.notification.NotificationHelper;

public class SystemSetting extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
	private CheckBoxPreference autoStartPref;
	private CheckBoxPreference statusBarPref;
	private Context appContext;

	private PreferenceStore settings;
	private boolean autoStartEnabled;
	private boolean statusBarEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		getPreferenceManager().setSharedPreferencesName(
				"default");
		// A cache color hint of 0 makes the list's scroll cache transparent over the white
		// background.
		getListView().setCacheColorHint(0);
		getListView().setBackgroundColor(
				getResources().getColor(R.color.nq_ffffff));
		addPreferencesFromResource(R.xml.system_setting_preferences);

		settings = NQSPFManager.getInstance(appContext).defaultPrefs;
		statusBarPref = (CheckBoxPreference) findPreference("status_bar");
		autoStartPref = (CheckBoxPreference) findPreference("auto_start_protect");
		autoStartEnabled = settings.getBoolean(
				NQSPFManager.EnumDefault.auto_start_protect, true);
		// Writing back the value just read stores the default true when the key was absent.
		settings.putBoolean(NQSPFManager.EnumDefault.auto_start_protect,
				autoStartEnabled);
		autoStartPref.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the auto-start checkbox registers this listener, so newValue is that box's Boolean.
		Boolean newBoolValue = (Boolean) newValue;
		autoStartEnabled = newBoolValue;
		// Turning protection on is accepted at once; turning it off is decided in the dialog.
		if (!autoStartEnabled) {
			try {
				final CustomDialog dialog = CustomDialog.newBuilder(this).setMessageText(getString(R.string.more_app_name)).setCancelable(true)
						.setTitleText(getString(R.string.main_set_system_setting_auto_off))
						.setNegativeButtonText(getString(R.string.more_label_yes),
								new DialogInterface.OnClickListener() {
									// The button labelled yes confirms: it unchecks the box itself
									// and stores false.
									public void onClick(DialogInterface dialog,int whichButton) {
										autoStartEnabled = false;
										((CheckBoxPreference) preference).setChecked(false);
										settings.putBoolean(NQSPFManager.EnumDefault.auto_start_protect,autoStartEnabled);
									}
								})
						.setPositiveButtonText(getString(R.string.more_label_no),
								new DialogInterface.OnClickListener() {
									// The button labelled no and a cancel both keep protection on
									// by storing true.
									public void onClick(DialogInterface dialog, int whichButton) {
										settings.putBoolean(
												NQSPFManager.EnumDefault.auto_start_protect,
												true);
										autoStartEnabled = true;
										dialog.cancel();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										settings.putBoolean(
												NQSPFManager.EnumDefault.auto_start_protect,
												true);
										autoStartEnabled = true;
									}
								}).create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}


			// The dialog does not block, so this is still false here. The framework then rejects
			// the change and the box stays checked until the confirming button unchecks it.
			return autoStartEnabled;
		} else {
			return true;
		}

	}
	@Override
	protected void onResume() {
		// Set up a listener whenever a key changes
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with the registration in onResume, so changes are handled only
		// while the screen is in front.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys with no preference on this screen are ignored.
		Preference pref = findPreference(key);
		if (pref == null) {
			return;
		}

		if (pref == statusBarPref) {
			// The value is read from the PreferenceStore with default false, not from the
			// SharedPreferences passed in.
			statusBarEnabled = settings.getBoolean(NQSPFManager.EnumDefault.status_bar, false);

			// When enabled, shows the status bar notification that opens SlidePanel. When
			// disabled, cancels that notification instead.
			if (statusBarEnabled) {
				final Intent intent = new Intent(appContext, SlidePanel.class);
				String title = SpfSettings.getNotificationTitle(appContext);
				NotificationHelper.show(appContext, intent, title);
			} else {
				NotificationHelper.cancelNotification(appContext, NotificationHelper.STATUS_BAR_ID);
			}

		}
	}
}
