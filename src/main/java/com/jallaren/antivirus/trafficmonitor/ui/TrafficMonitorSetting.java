/*
 * Settings screen for traffic monitoring that shows five SettingItem rows in a ListView, one per
 * ItemIndex constant. Row state is loaded from two preference stores, and pairs of keys in them
 * are kept in step, with the default store taking precedence. Clicks toggle a row, persist the
 * change, refresh the adapter and send a command to MainService. The limit and threshold dialogs
 * report back through onDialogResult. A REFRESH_TRAFFIC_SETTING broadcast reloads every row from
 * the preferences. onPause also notifies the service, so edits reach it even when no toggle sent
 * them.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.trafficmonitor.DialogCallback;
import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.jallaren.antivirus.ui.setting.SettingItem;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import adapter.SettingAdapter;
import item.SettingItemView;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumDefault;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;
import com.jallaren.antivirus.util.PrefStore;
import com.jallaren.antivirus.util.SizeFormat;
import broadcast.BroadcastListener;
import com.jallaren.antivirus.util.broadcastmonitor.CBroadcastMonitor;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;

public class TrafficMonitorSetting extends BaseActivity implements
		DialogCallback,BroadcastListener {

	/**
	 * Ordinals double as list positions and item ids, because buildItems adds rows in ordinal
	 * order and every lookup uses ordinal(). Reordering the constants reorders the screen.
	 */
	enum ItemIndex {
		ID_TRAFFICMONITOR_SWITCH,
		ID_SHOW_SCREEN_BAR, 
		ID_ADJUST_BYHAND,
		ID_OVER_ALERT,
		ID_OVER_ALERT_LIMIT
	}

	private ListView listView = null;
	private SettingAdapter adapter = null;
	private ArrayList<SettingItem> items = null;

	/**
	 * Set only by dialog result id 10; finish turns it into result code 4.
	 */
	private boolean limitChanged = false;
	private OverLimitDialog overLimitDialog = null;
	private CBroadcastMonitor broadcastMonitor = null;

	private PrefStore<EnumDefault> defaultPrefs;
	private PrefStore<EnumTrafficStats> trafficPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Theme_DarkText);
		setContentView(R.layout.network_setting_main);

		// Both stores must be assigned before buildItems, since refreshItems reads them at its
		// end.
		defaultPrefs = NQSPFManager.getInstance(mContext).defaultPrefs;
		trafficPrefs = NQSPFManager.getInstance(mContext).trafficStatsPrefs;
		buildItems();
		initViews();

		trafficPrefs.put(EnumTrafficStats.hasEnter, true);
		registerRefreshReceiver();
	}

	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_TRAFFIC_SETTING");
		// The activity is both the context and the listener, so onReceive gets the filtered
		// intents until unregisterRefreshReceiver runs in onDestroy.
		broadcastMonitor = new CBroadcastMonitor(this, filter,this);
		broadcastMonitor.register();
	}

	private void unregisterRefreshReceiver(){
		if (broadcastMonitor != null) {
			broadcastMonitor.unregister();
			broadcastMonitor = null;
		}
	}

	@Override
	public void onReceive(Intent intent) {
		// The action match ignores case, and nothing happens until initViews has created the
		// adapter.
		if ("REFRESH_TRAFFIC_SETTING".equalsIgnoreCase(intent.getAction()) && adapter != null) {
			refreshItems();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the threshold dialog before the activity is destroyed, so no dialog outlives
		// its window.
		if (overLimitDialog != null) {
			overLimitDialog.dismiss();
			overLimitDialog = null;
		}
		super.onDestroy();
		unregisterRefreshReceiver();
	}

	/**
	 * Returns the "unset" text whenever RootChecker reports no limit, ignoring the argument.
	 * Otherwise it converts to megabytes: zero or less shows the no-limit text, and e.g. 50 shows
	 * the month-limit label, a space, then "50" with the MB suffix.
	 */
	private String formatLimit(long limit) {
		String result;
		if (!RootChecker.isLimitSet(mContext)) {
			result = getString(R.string.more_traffic_monitor_unset_limit);
		} else {
			long sz = SizeFormat.toMegabytes(limit);
			String limitstr;
			if (sz <= 0) {
				limitstr = getString(R.string.more_traffic_no_limit);
			} else {
				limitstr = sz + getString(R.string.traffic_meter_threshold_mb);
			}

			result = getString(R.string.traffic_meter_month_limit_tv) + " "
					+ limitstr;
		}

		return result;
	}

	/**
	 * Builds one row per ordinal. The third constructor argument is 2 for the three switch rows, 1
	 * for manual adjustment and 0 for the threshold row. The initial enabled state set here is
	 * recomputed by refreshItems at the end.
	 */
	private void buildItems() {
		int count = ItemIndex.values().length;
		items = new ArrayList<SettingItem>(count);

		long trafficLimitBytes = SizeFormat.toMegabytes(RootChecker
				.getTrafficLimit(mContext));

		for (int i = 0; i < count; ++i) {
			if (i == ItemIndex.ID_TRAFFICMONITOR_SWITCH.ordinal()) {
				SettingItem item = new SettingItem(i,
						getString(R.string.traffic_meter_alert_title),
						2);
				item.setSummary(getString(R.string.traffic_meter_alert_summary_on));
				item.setSecondarySummary(getString(R.string.traffic_meter_alert_summary_off));
				items.add(item);

			} else if (i == ItemIndex.ID_ADJUST_BYHAND.ordinal()) {
				SettingItem item = new SettingItem(i,
						getString(R.string.traffic_meter_manual),
						1);
				items.add(item);

			} else if (i == ItemIndex.ID_OVER_ALERT.ordinal()) {
				SettingItem item = new SettingItem(i,
						getString(R.string.traffic_meter_excess_remind),
						2);
				item.setSummary(getString(R.string.traffic_meter_alert_summary_on));
				item.setSecondarySummary(getString(R.string.traffic_meter_alert_summary_off));
				// The over-alert row starts disabled when the stored limit converts to zero or
				// fewer megabytes.
				if (trafficLimitBytes <= 0) {
					item.setEnabled(false);
				}
				items.add(item);

			} else if (i == ItemIndex.ID_OVER_ALERT_LIMIT.ordinal()) {
				SettingItem item = new SettingItem(i, getString(R.string.traffic_meter_setting_alert_above),
						0);
				item.setSummary(getString(R.string.traffic_meter_threshold_summary));
				items.add(item);

			} else if (i == ItemIndex.ID_SHOW_SCREEN_BAR.ordinal()) {
				SettingItem item = new SettingItem(
						i,
						getString(R.string.traffic_meter_flow_bar_switch),
						2);
				item.setSummary(getString(R.string.traffic_meter_alert_summary_on));
				item.setSecondarySummary(getString(R.string.traffic_meter_alert_summary_off));
				items.add(item);
			}
		}

		refreshItems();
	}

	private void refreshItems() {
		// refreshItems indexes every ordinal, so it does nothing until all rows exist.
		if (items == null || items.size() < ItemIndex.values().length) {
			return;
		}

		// the default setting wins over the traffic stats copy
		boolean defaultEnabled = defaultPrefs.get(EnumDefault.meter_traffic_alert, true);
		boolean monitorEnabled = trafficPrefs.get(EnumTrafficStats.switch_on, true);
		// This mismatch is corrected only in memory, whereas the over-notify mismatch below is
		// written back to trafficPrefs.
		if (monitorEnabled != defaultEnabled) {
			monitorEnabled = defaultEnabled;
		}

		SettingItem item = items.get(ItemIndex.ID_TRAFFICMONITOR_SWITCH.ordinal());
		item.setChecked(monitorEnabled);

		item = items.get(ItemIndex.ID_ADJUST_BYHAND.ordinal());
		item.setEnabled(monitorEnabled);

		boolean defaultOverNotify = defaultPrefs.get(EnumDefault.meter_traffic_alert2, true);
		boolean trafficOverNotify = trafficPrefs.get(EnumTrafficStats.over_notify, true);
		if (defaultOverNotify != trafficOverNotify) {
			trafficPrefs.put(EnumTrafficStats.over_notify, defaultOverNotify);
		}

		// The over-alert row's checked state is only updated when RootChecker.isSupported() holds;
		// otherwise it keeps its previous value.
		if (RootChecker.isSupported()) {
			item = items.get(ItemIndex.ID_OVER_ALERT.ordinal());
			item.setChecked(defaultOverNotify);
		}
		long trafficLimit = trafficPrefs.get(
				EnumTrafficStats.traffic_limit, 31457280L);

		item = items.get(ItemIndex.ID_ADJUST_BYHAND.ordinal());
		item.setSummary(formatLimit(trafficLimit));


		// Over-alert can be changed only while monitoring is on and the stored limit is not
		// exactly 0.
		if (!monitorEnabled || trafficLimit==0) {
			items.get(ItemIndex.ID_OVER_ALERT.ordinal()).setEnabled(false);
		}else{
			items.get(ItemIndex.ID_OVER_ALERT.ordinal()).setEnabled(true);
		}

		// The threshold row can be enabled only when over-alert is both checked and enabled.
		if (items.get(ItemIndex.ID_OVER_ALERT.ordinal()).isChecked() && items.get(ItemIndex.ID_OVER_ALERT.ordinal()).isEnabled()) {
			updateOverAlertEnabled(true, trafficLimit, monitorEnabled);
		}else{
			updateOverAlertEnabled(false, trafficLimit, monitorEnabled);
		}

		long thresholdSize = RootChecker.getNotifyThreshold(mContext);
		// Bytes become whole megabytes by integer division, e.g. 15728640 shows as 15.
		items.get(ItemIndex.ID_OVER_ALERT_LIMIT.ordinal()).setSummary(getString(R.string.traffic_meter_threshold_summary, (thresholdSize/1024/1024)));

		// With monitoring off, the bar row shows unchecked and disabled but the stored show_bar
		// value is left untouched.
		boolean enabled = false;
		boolean checked = false;
		if (monitorEnabled) {
			enabled = true;
			checked = trafficPrefs.get(EnumTrafficStats.show_bar, false);
		}
		item = items.get(ItemIndex.ID_SHOW_SCREEN_BAR.ordinal());
		item.setChecked(checked);
		item.setEnabled(enabled);
	}

	@Override
	public void finish() {
		if (limitChanged) {
			setResult(4);
		}
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TrafficLimitPrompt.shouldShow() decides on every resume, so the limit prompt can
		// reappear after returning from another screen.
		if (TrafficLimitPrompt.shouldShow()) {
			showLimitDialog();
		}
	}

	@Override
	protected void onPause() {
		notifyService();
		super.onPause();
	}

	// about Views
	private void initViews() {
		this.listView = (ListView) findViewById(R.id.traffic_setting_lv);
		this.adapter = new SettingAdapter(this, items, SettingItemView.class, listView);
		listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));

		TextView titleBar = (TextView) findViewById(R.id.activity_name);

		Bundle bundle = getIntent().getExtras();
		// A launch_from extra of 1 picks the settings title; a missing bundle or any other value
		// gets the meter title.
		if (bundle != null && bundle.getInt("launch_from") == 1) {
			titleBar.setText(R.string.more_setting);
		} else {
			titleBar.setText(R.string.more_meter_activity_title);
		}
		titleBar.setTextColor(Color.WHITE);
	}


	/**
	 * Writing both stores keeps the comparison in refreshItems from seeing a mismatch.
	 */
	private void saveMonitorEnabled(boolean enabled) {
		trafficPrefs.put(EnumTrafficStats.switch_on, enabled);
		defaultPrefs.put(EnumDefault.meter_traffic_alert, enabled);
	}

	private void saveOverNotify(boolean enabled) {
		defaultPrefs.put(EnumDefault.meter_traffic_alert2, enabled);
		trafficPrefs.put(EnumTrafficStats.over_notify, enabled);
	}


	/**
	 * The new state is the inverse of the switch's current check; bShowing is negated again, so
	 * applyMonitorState receives that new state. Turning monitoring off updates the notification
	 * with an intent for NetTrafficActivity. Turning it on restores the stored over-notify and bar
	 * choices into their rows.
	 */
	private void toggleMonitor() {
		SettingItem item = items.get(ItemIndex.ID_TRAFFICMONITOR_SWITCH.ordinal());
		boolean monitorEnabled = !items.get(ItemIndex.ID_TRAFFICMONITOR_SWITCH.ordinal()).isChecked();

		boolean bShowing = !monitorEnabled;
		applyMonitorState(!bShowing);

		boolean overNotifyEnabled = false;
		boolean barShowEnabled = false;
		if (!monitorEnabled) {
			saveMonitorEnabled(false);
			NotificationHelper
			.update(mContext, new Intent(mContext, NetTrafficActivity.class), null);
		} else {
			saveMonitorEnabled(true);
			overNotifyEnabled = trafficPrefs.get(EnumTrafficStats.over_notify, true);
			barShowEnabled = trafficPrefs.get(EnumTrafficStats.show_bar, false);
		}

		item.setChecked(monitorEnabled);

		// When monitoring turns off, the over-alert row is shown unchecked, but its stored
		// preference is not cleared.
		items.get(ItemIndex.ID_OVER_ALERT.ordinal()).setChecked(overNotifyEnabled);
		items.get(ItemIndex.ID_ADJUST_BYHAND.ordinal()).setEnabled(monitorEnabled);

		item = items.get(ItemIndex.ID_SHOW_SCREEN_BAR.ordinal());
		item.setEnabled(monitorEnabled);
		item.setChecked(barShowEnabled);

		refreshAndNotify(true);
	}

	private void toggleOverAlert() {
		// Persists the flipped value to both stores before updating the rows.
		boolean b = !items.get(ItemIndex.ID_OVER_ALERT.ordinal()).isChecked();
		saveOverNotify(b);

		long trafficLimit = trafficPrefs.get(
				EnumTrafficStats.traffic_limit, 31457280L);
		// The threshold row follows the new over-alert value and the switch's current check, with
		// the zero-limit override applied by updateOverAlertEnabled.
		updateOverAlertEnabled(b, trafficLimit, items.get(ItemIndex.ID_TRAFFICMONITOR_SWITCH.ordinal()).isChecked());

		items.get(ItemIndex.ID_OVER_ALERT.ordinal()).setChecked(b);

		refreshAndNotify(true);
	}

	private void toggleShowBar() {
		SettingItem item = items.get(ItemIndex.ID_SHOW_SCREEN_BAR.ordinal());

		boolean enabled = !item.isChecked();
		trafficPrefs.put(EnumTrafficStats.show_bar, enabled);

		item.setChecked(enabled);

		refreshAndNotify(true);
	}

	/**
	 * Positions map straight to ItemIndex ordinals; out-of-range positions and an unbuilt list are
	 * ignored.
	 */
	public void onItemClick(int position) {
		if (items == null || position >= items.size()) {
			return;
		}

		if (ItemIndex.ID_TRAFFICMONITOR_SWITCH.ordinal() == position) {
			toggleMonitor();

		} else if (ItemIndex.ID_ADJUST_BYHAND.ordinal() == position) {
			EventLogger.logEvent(mContext,"12708");
			showLimitDialog();

		} else if (ItemIndex.ID_OVER_ALERT.ordinal() == position) {
			toggleOverAlert();
		}else if(ItemIndex.ID_OVER_ALERT_LIMIT.ordinal() == position){
			// Any open threshold dialog is dismissed first, so the field refers to the single
			// dialog on screen.
			if(overLimitDialog!=null){
				overLimitDialog.dismiss(); 
				overLimitDialog = null;
			}
			overLimitDialog = new OverLimitDialog(this, this);
			overLimitDialog.show();
		}else if (ItemIndex.ID_SHOW_SCREEN_BAR.ordinal() == position) {
			toggleShowBar();
		}
	}

	private void showLimitDialog() {
		TrafficLimitPrompt.show(mContext,this, this);
	}

	@Override
	public void onDialogResult(int id, Dialog dialog, Object... params) {
		// Id 10 marks the limit as changed and reapplies the switch state, so enables and
		// summaries reflect the new limit.
		if (10 == id) {
			limitChanged = true;

			applyMonitorState(items.get(
					ItemIndex.ID_TRAFFICMONITOR_SWITCH.ordinal()).isChecked());
		}else if( id == 11) {
			// Id 11 needs exactly two Integers; any other shape is ignored. The first is megabytes
			// stored as bytes, e.g. 20 becomes 20971520, and the second is stored as the threshold
			// percent.
			if (params != null && params.length == 2 && (params[0] instanceof Integer) && (params[1] instanceof Integer)) {
				int limit= ((Integer) params[0]).intValue();
				int threshold = ((Integer) params[1]).intValue();
				trafficPrefs.put(EnumTrafficStats.traffic_notify_threshold, limit*1024L*1024L);
				trafficPrefs.put(EnumTrafficStats.traffic_notify_threshold_percent, threshold);

				if(this !=null){
					items.get(ItemIndex.ID_OVER_ALERT_LIMIT.ordinal()).setSummary(getString(R.string.traffic_meter_threshold_summary, (limit)));
				}
				refreshAndNotify(true);
			}
		}
	}

	/**
	 * With monitoring on and a limit of exactly 0, both alert rows are disabled. Otherwise
	 * over-alert follows the switch, and the threshold row is enabled only when the switch is on
	 * and stored over_notify is true.
	 */
	private void applyMonitorState(boolean checked) {
		long limit = trafficPrefs.get(
				EnumTrafficStats.traffic_limit, 31457280L);

			if (checked && limit == 0) {
				items.get(ItemIndex.ID_OVER_ALERT.ordinal()).setEnabled(false);
				items.get(ItemIndex.ID_OVER_ALERT_LIMIT.ordinal()).setEnabled(false);
			} else {
				items.get(ItemIndex.ID_OVER_ALERT.ordinal()).setEnabled(checked);
				boolean overNotify = false;
				if(checked){
					overNotify = trafficPrefs.get(EnumTrafficStats.over_notify, true);
				}
				items.get(ItemIndex.ID_OVER_ALERT_LIMIT.ordinal()).setEnabled(overNotify);
			}
		items.get(ItemIndex.ID_ADJUST_BYHAND.ordinal()).setSummary(formatLimit(limit));

		long thresholdSize = RootChecker.getNotifyThreshold(mContext);
		items.get(ItemIndex.ID_OVER_ALERT_LIMIT.ordinal()).setSummary(getString(R.string.traffic_meter_threshold_summary, (thresholdSize/1024/1024)));
			
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void updateOverAlertEnabled(boolean barShowEnabled, long trafficLimitBytes, boolean monitorEnabled) {
		// The parameter named barShowEnabled controls the threshold row; it is forced off only
		// when monitoring is on and the limit is exactly 0.
		if (monitorEnabled && trafficLimitBytes == 0) {
			barShowEnabled = false;
		}
		items.get(ItemIndex.ID_OVER_ALERT_LIMIT.ordinal()).setEnabled(barShowEnabled);
	}

	/**
	 * Every caller in this class passes true, so each refresh also notifies the service.
	 */
	private void refreshAndNotify(boolean notify) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (notify) {
			notifyService();
		}
	}

	private void notifyService() {

		// Sends command 10 to MainService through startService after each settings change and on
		// pause.
		startService(MainService.buildCommandIntent(mContext, 10));
	}

	/**
	 * Reads the same key with the same default of 31457280 as the instance methods, without
	 * needing an activity.
	 */
	public static long getTrafficLimit(Context context) {
		PrefStore<EnumTrafficStats> prefs
		= NQSPFManager.getInstance(context).trafficStatsPrefs;
		long limit = prefs
		.get(
				EnumTrafficStats.traffic_limit,
				31457280L);
		return limit;
	}

}
