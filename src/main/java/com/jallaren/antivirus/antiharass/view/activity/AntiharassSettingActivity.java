/*
 * Shows the anti-harassment settings screen. onCreate binds the layout and the shared preference
 * stores. Each onResume then decides which rows are visible, redraws the mode labels and switch
 * icons from the stored values, loads the two blocked lists for the count labels, and logs a
 * statistics record. The block-mode and reject-way dialogs read the same stored integers to mark
 * the current choice, then hand click handling to listener classes built with this activity. The
 * three switch flags and the two lists are filled by onResume and read by sendStatistics, so that
 * method depends on the order of steps in onResume.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.features.FeatureFlags;
import com.jallaren.antivirus.stats.StatsTracker;
import com.jallaren.antivirus.ui.dialog.AlertDialogBuilder;
import app.dialog.CustomDialog;
import com.jallaren.antivirus.util.PreferenceKeys;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StatLogger;
import com.jallaren.antivirus.util.StatusBarKeys;

import java.util.List;

public class AntiharassSettingActivity extends BaseActivity {
	Context context;
	PreferenceStore settings;
	private PreferenceStore statusBarSettings;
	private AntiharassController antiharassController;
	private LinearLayout antiharassLayout;
	private LinearLayout spamSmsLayout;
	private TextView blacklistCountText;
	private TextView whitelistCountText;

	ImageView blockSpamSmsIcon;
	ImageView blockPrankCallIcon;
	ImageView updateEngineIcon;
	LinearLayout blockModeLayout;
	private LinearLayout rejectWayLayout;
	private LinearLayout blacklistLayout;
	private LinearLayout whitelistLayout;
	private TextView titleText;
	/**
	 * Statistics flags for the three switches: "1" means on and "2" off, set by
	 * refreshSwitchIcons; they stay "1" if that method never runs.
	 */
	private String blockSpamSmsFlag = "1";
	private String updateEngineFlag = "1";
	private String blockPrankCallFlag = "1";
	/**
	 * Filled by each onResume from the controller and read by sendStatistics; null until the first
	 * onResume.
	 */
	private List blockedSmsList;
	private List blockedCallList;
	private LinearLayout updateEngineLayout;
	private LinearLayout prankCallLayout;
	TextView blockModeText;
	TextView rejectWayText;
	TextView rejectWayLabel;
	String valueOne = "1";
	String valueTwo = "2";
	String valueThree = "3";
	String valueFour = "4";
	CustomDialog blockModeDialog;
	CustomDialog rejectWayDialog;
	private RelativeLayout blockModeItem3;
	private RelativeLayout blockModeItem0;
	private RelativeLayout blockModeItem1;
	private RelativeLayout blockModeItem2;
	private RelativeLayout rejectWayItem0;
	private RelativeLayout rejectWayItem1;
	private RelativeLayout rejectWayItem2;
	private RelativeLayout rejectWayItem3;
	
	ImageView blockModeIcon3;
	ImageView blockModeIcon0;
	ImageView blockModeIcon1;
	ImageView blockModeIcon2;
	
	ImageView rejectWayIcon0;
	ImageView rejectWayIcon1;
	ImageView rejectWayIcon2;
	ImageView rejectWayIcon3;

	/**
	 * Builds an explicit intent that targets this activity.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AntiharassSettingActivity.class);
		return intent;
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated content view; the
	 * reject-way, blacklist and whitelist rows get no click listener from this method.
	 */
	private void initViews() {

		antiharassLayout = (LinearLayout) findViewById(R.id.layout_0);
		spamSmsLayout = (LinearLayout) findViewById(R.id.layout_1);
		prankCallLayout = (LinearLayout) findViewById(R.id.layout_2);
		updateEngineLayout = (LinearLayout) findViewById(R.id.layout_3);
		blockModeLayout = (LinearLayout) findViewById(R.id.layout_4);
		rejectWayLayout = (LinearLayout) findViewById(R.id.layout_5);
		blacklistLayout = (LinearLayout) findViewById(R.id.layout_6);
		whitelistLayout = (LinearLayout) findViewById(R.id.layout_7);
		titleText = (TextView) findViewById(R.id.title_text);
		blockModeText = (TextView) findViewById(R.id.block_mode_text);
		rejectWayText = (TextView) findViewById(R.id.reject_way_text);
		blacklistCountText = (TextView) findViewById(R.id.blacklist_count_text);
		whitelistCountText = (TextView) findViewById(R.id.whitelist_count_text);
		rejectWayLabel = (TextView) findViewById(R.id.reject_way_label);

		blockSpamSmsIcon = (ImageView) findViewById(R.id.spam_sms_icon);
		blockPrankCallIcon = (ImageView) findViewById(R.id.prank_call_icon);
		updateEngineIcon = (ImageView) findViewById(R.id.update_engine_icon);

		// Each clickable row and switch icon gets its own SettingClickListener instance built with
		// this activity.
		spamSmsLayout.setOnClickListener(new SettingClickListener(this));
		prankCallLayout.setOnClickListener(new SettingClickListener(this));
		updateEngineLayout.setOnClickListener(new SettingClickListener(this));
		blockModeLayout.setOnClickListener(new SettingClickListener(this));
		antiharassLayout.setOnClickListener(new SettingClickListener(this));

		blockSpamSmsIcon.setOnClickListener(new SettingClickListener(this));
		blockPrankCallIcon.setOnClickListener(new SettingClickListener(this));
		updateEngineIcon.setOnClickListener(new SettingClickListener(this));

		titleText.setText(getResources().getString(
				R.string.antiharass_setting_mune));
	}

	/**
	 * Reports the sizes of both blocked lists plus the three switch flags; calling it before
	 * onResume has loaded the lists would throw a NullPointerException on size().
	 */
	private void sendStatistics() {
		StatLogger.logSettings(context, "12306", blockedCallList.size() + "",
				blockedSmsList.size() + "", blockSpamSmsFlag,
				blockPrankCallFlag, updateEngineFlag);
	}

	/**
	 * Later checks overwrite earlier ones: with the blocker enabled and mode 1 stored, the label
	 * first gets the interception text and then ends with the strange-number text. A stored mode
	 * of 3, or any value outside 0 to 2, leaves either the interception text (blocker enabled) or
	 * whatever the label already showed.
	 */
	void refreshBlockModeText() {

		if (settings
				.getBoolean(PreferenceKeys.antiharass_enable_blocker)) {
			blockModeText.setText(getString(R.string.antiharass_interception_model));
		}
		
		if (settings.getInt(PreferenceKeys.antiharass_block_model) == 0) {
			blockModeText.setText(getString(R.string.antiharass_block_mode_all));
		}
		if (settings.getInt(PreferenceKeys.antiharass_block_model) == 1) {
			blockModeText
					.setText(getString(R.string.antiharass_block_mode_strange));
		}
		if (settings.getInt(PreferenceKeys.antiharass_block_model) == 2) {
			blockModeText.setText(getString(R.string.antiharass_block_mode_not_contains));
		}
	}

	void refreshRejectWayText() {
		// Mode 3 greys both the label and the value; any other mode gives the label the enabled
		// colour.
		if (settings.getInt(PreferenceKeys.antiharass_block_model) == 3) {
			rejectWayLabel.setTextColor(getResources().getColor(R.color.disabled_text));
			rejectWayText.setTextColor(getResources().getColor(R.color.disabled_text));
		} else {
			rejectWayLabel.setTextColor(getResources().getColor(R.color.enabled_text));
			rejectWayText.setTextColor(getResources().getColor(R.color.disabled_text_color));
		}
		// A stored reject way outside 0 to 3 matches none of these checks and leaves the value
		// text unchanged.
		if (settings.getInt(PreferenceKeys.antiharass_reject_way) == 0) {
			rejectWayText
					.setText(getString(R.string.antiharass_reject_way_auto));
		}
		if (settings.getInt(PreferenceKeys.antiharass_reject_way) == 1) {
			rejectWayText
					.setText(getString(R.string.antiharass_reject_way_disconnect));
		}
		if (settings.getInt(PreferenceKeys.antiharass_reject_way) == 2) {
			rejectWayText
					.setText(getString(R.string.antiharass_reject_way_assume_busy));
		}
		if (settings.getInt(PreferenceKeys.antiharass_reject_way) == 3) {
			rejectWayText
					.setText(getString(R.string.antiharass_reject_way_directly));
		}
	}

	/**
	 * Each switch reads one boolean preference, picks the open or closed drawable and records the
	 * matching "1"/"2" flag for sendStatistics.
	 */
	void refreshSwitchIcons() {
		if (settings.getBoolean(PreferenceKeys.antiharass_block_spam_sms)) {
			blockSpamSmsIcon.setImageResource(R.drawable.notify_open_widget);
			blockSpamSmsFlag = "1";
		} else {
			blockSpamSmsIcon.setImageResource(R.drawable.notify_close_widget);
			blockSpamSmsFlag = "2";
		}
		if (settings.getBoolean(PreferenceKeys.antiharass_block_prank_call)) {
			blockPrankCallIcon.setImageResource(R.drawable.notify_open_widget);
			blockPrankCallFlag = "1";
		} else {
			blockPrankCallIcon.setImageResource(R.drawable.notify_close_widget);
			blockPrankCallFlag = "2";
		}
		if (settings.getBoolean(PreferenceKeys.antiharass_updata_engine)) {
			updateEngineIcon.setImageResource(R.drawable.notify_open_widget);
			updateEngineFlag = "1";
		} else {
			updateEngineIcon.setImageResource(R.drawable.notify_close_widget);
			updateEngineFlag = "2";
		}
	}

	/**
	 * Inflates a fresh dialog view on every call and rebinds the item and icon fields to it, so
	 * those fields refer to the most recently shown dialog. Exactly one icon is marked selected
	 * when the stored mode is 0 to 3; any other value leaves all four unselected.
	 */
	final void showBlockModeDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(getString(R.string.antiharass_setting_block_mode_title));
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.antiharass_setting_block_mode_dialog, null);
		blockModeItem3 = (RelativeLayout) dialogView.findViewById(R.id.block_mode_3);
		blockModeItem0 = (RelativeLayout) dialogView.findViewById(R.id.block_mode_0);
		blockModeItem1 = (RelativeLayout) dialogView.findViewById(R.id.block_mode_1);
		blockModeItem2 = (RelativeLayout) dialogView.findViewById(R.id.block_mode_2);
		blockModeIcon3 = (ImageView) dialogView.findViewById(R.id.block_mode_icon_3);
		blockModeIcon0 = (ImageView) dialogView.findViewById(R.id.block_mode_icon_0);
		blockModeIcon1 = (ImageView) dialogView.findViewById(R.id.block_mode_icon_1);
		blockModeIcon2 = (ImageView) dialogView.findViewById(R.id.block_mode_icon_2);
		
		if (settings.getInt(PreferenceKeys.antiharass_block_model) == 3) {
			blockModeIcon3.setImageResource(R.drawable.prefence_btn_selected);
		} else {
			blockModeIcon3.setImageResource(R.drawable.prefence_btn_select);
		}
		
		if (settings.getInt(PreferenceKeys.antiharass_block_model) == 0) {
			blockModeIcon0.setImageResource(R.drawable.prefence_btn_selected);
		} else {
			blockModeIcon0.setImageResource(R.drawable.prefence_btn_select);
		}
		
		if (settings.getInt(PreferenceKeys.antiharass_block_model) == 1) {
			blockModeIcon1.setImageResource(R.drawable.prefence_btn_selected);
		} else {
			blockModeIcon1.setImageResource(R.drawable.prefence_btn_select);
		}
		if (settings.getInt(PreferenceKeys.antiharass_block_model) == 2) {
			blockModeIcon2.setImageResource(R.drawable.prefence_btn_selected);
		} else {
			blockModeIcon2.setImageResource(R.drawable.prefence_btn_select);
		}
		
		// The listeners are built with this activity, so they can reach blockModeDialog and the
		// refresh methods; the item with id block_mode_3 gets BlockModeListener0, and items 0 to 2
		// get listeners 1 to 3.
		blockModeItem3.setOnClickListener(new BlockModeListener0(this));
		blockModeItem0.setOnClickListener(new BlockModeListener1(this));
		blockModeItem1.setOnClickListener(new BlockModeListener2(this));
		blockModeItem2.setOnClickListener(new BlockModeListener3(this));

		builder.setView(dialogView);
		// Kept in a field rather than a local, so code outside this method can refer to the open
		// dialog.
		blockModeDialog = builder.create();
		blockModeDialog.show();
	}

	/**
	 * Follows the same pattern as the block-mode dialog, but is keyed on the stored reject way,
	 * and item N is wired to RejectWayListenerN.
	 */
	final void showRejectWayDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(getString(R.string.set_reject_way_title));
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.antiharass_setting_reject_way_dialog, null);
		rejectWayItem0 = (RelativeLayout) dialogView
				.findViewById(R.id.reject_way_0);
		rejectWayItem1 = (RelativeLayout) dialogView
				.findViewById(R.id.reject_way_1);
		rejectWayItem2 = (RelativeLayout) dialogView
				.findViewById(R.id.reject_way_2);
		rejectWayItem3 = (RelativeLayout) dialogView
				.findViewById(R.id.reject_way_3);
		rejectWayIcon0 = (ImageView) dialogView
				.findViewById(R.id.reject_way_icon_0);
		rejectWayIcon1 = (ImageView) dialogView
				.findViewById(R.id.reject_way_icon_1);
		rejectWayIcon2 = (ImageView) dialogView
				.findViewById(R.id.reject_way_icon_2);
		rejectWayIcon3 = (ImageView) dialogView
				.findViewById(R.id.reject_way_icon_3);

		if (settings.getInt(PreferenceKeys.antiharass_reject_way) == 0) {
			rejectWayIcon0.setImageResource(R.drawable.prefence_btn_selected);
		} else {
			rejectWayIcon0.setImageResource(R.drawable.prefence_btn_select);
		}
		if (settings.getInt(PreferenceKeys.antiharass_reject_way) == 1) {
			rejectWayIcon1.setImageResource(R.drawable.prefence_btn_selected);
		} else {
			rejectWayIcon1.setImageResource(R.drawable.prefence_btn_select);
		}

		if (settings.getInt(PreferenceKeys.antiharass_reject_way) == 2) {
			rejectWayIcon2.setImageResource(R.drawable.prefence_btn_selected);
		} else {
			rejectWayIcon2.setImageResource(R.drawable.prefence_btn_select);
		}
		if (settings.getInt(PreferenceKeys.antiharass_reject_way) == 3) {
			rejectWayIcon3.setImageResource(R.drawable.prefence_btn_selected);
		} else {
			rejectWayIcon3.setImageResource(R.drawable.prefence_btn_select);
		}

		rejectWayItem0.setOnClickListener(new RejectWayListener0(this));
		rejectWayItem1.setOnClickListener(new RejectWayListener1(this));
		rejectWayItem2.setOnClickListener(new RejectWayListener2(this));
		rejectWayItem3.setOnClickListener(new RejectWayListener3(this));

		builder.setView(dialogView);
		rejectWayDialog = builder.create();
		rejectWayDialog.show();
	}

	/**
	 * An information dialog with a single confirm button that has a null listener, titled like the
	 * reject-way dialog.
	 */
	final void showMessageDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(getString(R.string.set_reject_way_title));
		builder.setMessage(getString(R.string.message_interruption_reject_way_disabled));
		builder.setPositiveButton(getString(R.string.ok), null);
		builder.create().show();
	}

	/**
	 * notify statusbar
	 */
	final void notifyStatusBar() {
		// Defaults to false when the status-bar key is absent, in which case nothing is reported.
		boolean checkFlag = statusBarSettings.getBoolean(
				StatusBarKeys.status_bar, Boolean.valueOf(false));
		// Both counts are read from the controller even when the flag is off.
		int callCount = this.antiharassController.getCallCount(0);
		int smsCount = this.antiharassController.getSmsCount(0);
		if (checkFlag) {
			StatsTracker.report(context, callCount, smsCount);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so these two calls
		// cannot swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_antiharass_setting);
		// Assigned before the controller lookup and before any dialog is built, since all of them
		// use context.
		context = this;
		settings = SettingsManager.getInstance(this).antiHarassPrefs;
		statusBarSettings = SettingsManager.getInstance(this).statusBarPreferences;
		antiharassController = AntiharassController.getInstance(context);

		// Runs last because it needs the content view set above.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Visibility is recomputed on every resume, so a change in either check takes effect when
		// the screen comes back to the foreground.
		if (AppInfoUtil.isSupported()) {
			antiharassLayout.setVisibility(View.VISIBLE);
		} else {
			antiharassLayout.setVisibility(View.GONE);
		}
		
		// Rows are only made visible here, never hidden, and the labels and switch flags are
		// refreshed only under this flag; otherwise the flags keep their last values.
		if (FeatureFlags.isEnabled()) {
			blockModeLayout.setVisibility(View.VISIBLE);
			rejectWayLayout.setVisibility(View.VISIBLE);
			blacklistLayout.setVisibility(View.VISIBLE);
			whitelistLayout.setVisibility(View.VISIBLE);
			refreshBlockModeText();
			refreshRejectWayText();
			refreshSwitchIcons();
		}
		
		// Reloaded on each resume so the counts follow the controller's current data.
		blockedCallList = antiharassController.getBlockedList(1);
		blockedSmsList = antiharassController.getBlockedList(0);
		// The blacklist label shows the size of list 1 and the whitelist label the size of list 0,
		// each formatted into its string resource.
		blacklistCountText.setText(getString(R.string.antiharass_blocked_list,
				blockedCallList.size()));
		whitelistCountText.setText(getString(
				R.string.antiharass_friend_safe_list, blockedSmsList.size()));
		// Runs after both lists are assigned, which sendStatistics needs.
		sendStatistics();
	}
}
