/*
 * Settings screen for a mute feature with five rows: a master mute switch, a pair of exclusive
 * switches choosing between letting white-listed callers through and muting everything, and start
 * and end times. getSettingList builds the rows once, in SettingIndex order, from the values
 * MuteConfig holds. Every handler reaches a row by settings.get(ordinal), so the list index must
 * equal the enum ordinal. Clicks arrive in onItemClick and are routed by position: switch changes
 * go straight to MuteConfig, while time edits go through a TimePickerDialog, and this activity
 * provides onTimeSet for its result. The master switch enables or disables every other row.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.ui.SettingDialog;
import com.jallaren.antivirus.ui.setting.BaseSettingActivity;
import com.jallaren.antivirus.ui.setting.SettingItem;
import com.jallaren.antivirus.ui.wheel.CTimePicker;
import com.jallaren.antivirus.util.EventLogger;

import java.util.ArrayList;

public class MuteSettingActivity extends BaseSettingActivity {
	
	/**
	 * Vertical padding in dp around the time picker, converted to pixels for the current screen in
	 * showTimePickerDialog.
	 */
	private final int paddingTopDp = 23;
	private final int paddingBottomDp = 26;
	/**
	 * Stays null until the first getSettingList call; position i then holds the row for the
	 * SettingIndex whose ordinal is i.
	 */
	private ArrayList<SettingItem> settings = null;
	CTimePicker timePicker = null;
	private MuteConfig muteConfig = null;
	private SettingDialog dialog = null;
	private TextView titleView = null;
	
	private void setSettingsEnabled(boolean isEnabled) {
		settings.get(SettingIndex.ALLOW_WHITE.ordinal()).setEnabled(isEnabled);
		settings.get(SettingIndex.MUTE_ALL.ordinal()).setEnabled(isEnabled);
		settings.get(SettingIndex.START_TIME.ordinal()).setEnabled(isEnabled);
		settings.get(SettingIndex.END_TIME.ordinal()).setEnabled(isEnabled);
	}
	
	private void showTimePickerDialog(boolean isStart, String defaultTime) {
		// parseTime gives the hour at index 0 and the minute at index 1, which preset the picker
		// wheels.
		int[] timeSegments = muteConfig.parseTime(defaultTime);
		
		// create and show dialog
		timePicker = new CTimePicker(mContext, null);
		int paddingTop = AppInfoUtil.dipToPx(mContext, paddingTopDp);
		int paddingBottom = AppInfoUtil.dipToPx(mContext, paddingBottomDp);
		timePicker.setPadding(0, paddingTop, 0, paddingBottom);
		timePicker.setCurrentH(timeSegments[0]);
		timePicker.setCurrentM(timeSegments[1]);
		timePicker.setGravity(Gravity.CENTER);
		
		int resId = 0;
		if (isStart) {
			resId = R.string.antiharass_mute_start_time;
		} else {
			resId = R.string.antiharass_mute_end_time;
		}
		
		// isStart is handed to the dialog together with this activity, whose onTimeSet takes the
		// same start-or-end flag.
		new TimePickerDialog(this, this, -1,
				getString(resId), null,
				getString(R.string.ok), getString(R.string.cancel),
				timePicker, true, isStart).show();
	}
	
	private void showTimePicker(boolean isStart) {
		// The stored time seeds the picker, so it opens on the current value.
		String time = muteConfig.getTime(isStart);
		showTimePickerDialog(isStart, time);
	}
	
	private void saveTime(boolean isStart, String time) {
		int index = 0;
		// The time is saved first, then the same string becomes the row summary so the list shows
		// it.
		muteConfig.setTime(isStart, time);
		if (isStart) {
			index = SettingIndex.START_TIME.ordinal();
		} else {
			index = SettingIndex.END_TIME.ordinal();
		}
		settings.get(index).setSummary(time);
	}
	
	private void showConfirmDialog() {
		// A dialog still on screen is dismissed before a new one is built, so two never stack.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		dialog = new ConfirmDialog(this, this, 
				getString(R.string.antiharass_mute_allow_white),
				getString(R.string.antiharass_mute_no_white_list),
				getString(R.string.antiharass_mute_add_white),
				getString(R.string.cancel));
		dialog.show();
	}
	
	private void handleSwitchConflict(int switchSettingIndex) {
		SettingItem muteAllSwitch = settings.get(SettingIndex.MUTE_ALL.ordinal());
		SettingItem allowWhiteSwitch = settings.get(SettingIndex.ALLOW_WHITE.ordinal());
		// The two switches act as a radio pair. Clicking the one already reporting checked changes
		// nothing; clicking the other checks it, unchecks its partner and stores muteAll as the
		// opposite of allow-white. For example, clicking ALLOW_WHITE while it is unchecked gives
		// isAllowWhite true, so mute-all becomes false in both the row and MuteConfig.
		boolean needChanged = false;
		boolean isAllowWhite = false;
		
		if (switchSettingIndex == SettingIndex.ALLOW_WHITE.ordinal()) {
			if(allowWhiteSwitch.isChecked()) {
				needChanged = false;
			} else {
				isAllowWhite = true;
				// With no white list the switch still moves to allow-white; the dialog only offers
				// to add entries.
				if (!muteConfig.hasWhiteList()) {
					showConfirmDialog();
				}
				needChanged = true;
			}
		} else if (switchSettingIndex == SettingIndex.MUTE_ALL.ordinal()) {
			if(muteAllSwitch.isChecked()) {
				isAllowWhite = true;
				needChanged = false;
			} else {
				isAllowWhite = false;
				needChanged = true;
			}
		}
		
		if (needChanged) {
			muteAllSwitch.setChecked(!isAllowWhite);
			allowWhiteSwitch.setChecked(isAllowWhite);
			muteConfig.setMuteAll(!isAllowWhite);
		}
	}
	
	private void updateMuteSwitch(boolean isMuteOn) {
		muteConfig.setMuteEnabled(isMuteOn);
		settings.get(SettingIndex.MUTE_SWITCH.ordinal()).setChecked(isMuteOn);
	}
	
	/**
	 * Pads to two digits: 7 gives "07", 12 gives "12".
	 */
	private String formatTwoDigits(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return "" + num;
		}
	}
	
	private void toggleMuteSwitch() {
		if (settings != null) {
			int muteSwitchIndex = SettingIndex.MUTE_SWITCH.ordinal();
			
			if (muteSwitchIndex >= 0 && muteSwitchIndex < settings.size()) {
				// The new state is the inverse of what MuteConfig stores, not of the row's checked
				// state.
				boolean switchOn = !muteConfig.isMuteEnabled();
				// Logs the new state as "1" for on or "0" for off under a fixed event id.
				EventLogger.log(mContext, "12335", new String[]{switchOn ? "1" : "0"});
				updateMuteSwitch(switchOn);
				// Every row except the master switch follows the new state, the same effect as
				// setSettingsEnabled.
				for (int i = 0; i < settings.size(); i++) {
					if (i != muteSwitchIndex) {
						settings.get(i).setEnabled(switchOn);
					}
				}
			}
		}
	}
	
	private void showStartTimePicker() {
		showTimePicker(true);
	}
	
	private void showEndTimePicker() {
		showTimePicker(false);
	}

	@Override
	public ArrayList getSettingList() {
		// Built only once; later calls return the same list, so rows are changed in place rather
		// than rebuilt.
		if (settings == null) {
			settings = new ArrayList<>(0);
			boolean isMuteOn = muteConfig.isMuteEnabled();
			SettingItem muteSwitch = new SettingItem(SettingIndex.MUTE_SWITCH.ordinal(), 
					getString(R.string.antiharass_mute_title), 2);
			muteSwitch.setSummary(getString(R.string.antiharass_mute_summary_on));
			muteSwitch.setSecondarySummary(getString(R.string.antiharass_mute_summary_off));
			muteSwitch.setChecked(isMuteOn);
			settings.add(muteSwitch);
			boolean isMuteAll = muteConfig.isMuteAll();
			SettingItem allowCalltrarySwitch = new SettingItem(SettingIndex.ALLOW_WHITE.ordinal(),
					getString(R.string.antiharass_mute_allow_white), 3);
			// Allow-white starts as the opposite of muteAll, keeping the pair exclusive from the
			// first draw.
			allowCalltrarySwitch.setChecked(!isMuteAll);
			settings.add(allowCalltrarySwitch);
			SettingItem muteAllSwitch = new SettingItem(SettingIndex.MUTE_ALL.ordinal(),
					getString(R.string.antiharass_mute_all), 3);
			muteAllSwitch.setChecked(isMuteAll);
			settings.add(muteAllSwitch);
			SettingItem startTime = new SettingItem(SettingIndex.START_TIME.ordinal(),
					getString(R.string.antiharass_mute_start_time), 1);
			startTime.setSummary(muteConfig.getTime(true));
			settings.add(startTime);
			
			SettingItem endTime = new SettingItem(SettingIndex.END_TIME.ordinal(),
					getString(R.string.antiharass_mute_end_time), 1);
			endTime.setSummary(muteConfig.getTime(false));
			settings.add(endTime);
			// When muting is off, every row but the master switch starts disabled.
			setSettingsEnabled(isMuteOn);
		}
		
		return settings;
	}

	@Override
	public void onItemClick(int position) {
		if (position == SettingIndex.MUTE_SWITCH.ordinal()) {
			toggleMuteSwitch();
		} else if (position == SettingIndex.START_TIME.ordinal()) {
			showStartTimePicker();
		} else if (position == SettingIndex.END_TIME.ordinal()) {
			showEndTimePicker();
		} else if ((position == SettingIndex.MUTE_ALL.ordinal())
				|| (position == SettingIndex.ALLOW_WHITE.ordinal())) {
			handleSwitchConflict(position);
		}
	}

	public void onTimeSet(boolean isStartTime, int hour, int minute) {
		// For example, hour 9 and minute 5 are saved as "09:05", and refreshSettings is then
		// called once the row summary has changed.
		saveTime(isStartTime, formatTwoDigits(hour) + ":" + formatTwoDigits(minute));
		refreshSettings();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getSettingList reads muteConfig, so it is created before super.onCreate in case the base
		// setup asks for the list there.
		muteConfig = new MuteConfig(this);
		super.onCreate(savedInstanceState);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.antiharass_mute_title);
	}
	
}
