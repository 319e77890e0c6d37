/*
 * Shows a per-app traffic ranking for either the current day or month, chosen by the "isDay"
 * extra, together with a used and remaining summary line. Loading starts on the first onResume
 * through a ProgressTask wrapping TrafficLoadTask. Its background step fetches the app list and
 * then the usage totals, and reports a progress code after each, so the list and then the summary
 * are applied in that order. In monthly mode the first resume can also show the traffic limit
 * prompt, and that dialog's result starts a reload. onDestroy clears the list, releases the
 * adapter and closes the monitor created in onCreate.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.trafficmonitor.DialogCallback;
import com.jallaren.antivirus.trafficmonitor.TrafficHelper;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.jallaren.antivirus.trafficmonitor.model.AppTrafficInfo;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.util.AsyncImageLoader;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.task.ProgressTask;
import com.jallaren.antivirus.util.task.TaskCallback;
import com.jallaren.system.ByteFormat;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;

public class FlowStatisticsActivity extends BaseActivity implements
		View.OnClickListener, DialogCallback {
	/**
	 * Created in onCreate with the activity context, read by the load task, and closed in
	 * onDestroy.
	 */
	private TrafficMonitor monitor;
	/**
	 * Stays false when the intent carries no extras, so the monthly view is the default.
	 */
	private boolean isDayMode = false;
	private TextView emptyView = null;
	private ListView listView = null;
	/**
	 * Set on the first onResume so that returning to the activity does not reload the ranking.
	 */
	public boolean loaded = false;
	/**
	 * Non-null while a load is running; loadData skips when it is set, and onPostExecute clears
	 * it. doInBackground also reports progress through it.
	 */
	private ProgressTask loadTask = null;
	/**
	 * Backing list shared with the adapter; it is emptied in onPreExecute and refilled in
	 * applyResult.
	 */
	private ArrayList<AppTrafficInfo> appList = new ArrayList<AppTrafficInfo>(0);
	private AsyncImageLoader.SettingsAdapter adapter;
	/**
	 * Makes the first-run preference check happen at most once per activity instance.
	 */
	private boolean firstRunChecked = false;
	private TextView usedText;
	private TextView remainText;

	private String usedLabel = null;
	private String surplusLabel = null;
	private String overLabel = null;
	private String noLimitLabel = null;

	/**
	 * Limits the usage event in reportUsage to one per activity instance, in monthly mode only.
	 */
	private boolean reported = false;

	/**
	 * The flag is stored under "isDay", the same key initViews reads back.
	 */
	public static Intent createIntent(Context context, boolean isDay) {
		Intent itt = new Intent();
		itt.putExtra("isDay", isDay);
		itt.setClass(context, FlowStatisticsActivity.class);
		return itt;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.network_flow_statistics);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs before the adapter is built because the adapter is given listView.
		initViews();
		monitor = new TrafficMonitor(mContext, false);
		adapter = new AsyncImageLoader.SettingsAdapter(mContext, appList,
				AppItemView.class, listView);
		// Tags the decor view with the activity, so code holding only that view can reach this
		// instance.
		getWindow().getDecorView().setTag(this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.empty);

		usedText = (TextView) findViewById(R.id.trafficflow_used);
		remainText = (TextView) findViewById(R.id.trafficflow_remain_or_over);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			isDayMode = data.getBoolean("isDay");
		}

		if (isDayMode) {
			usedLabel = getString(R.string.traffic_adjust_used_text_by_day);
			emptyView.setText(R.string.traffic_no_daily_rank_data);
		} else {
			usedLabel = getString(R.string.traffic_adjust_used_text);
			emptyView.setText(R.string.traffic_no_monthly_rank_data);
		}

		usedText.setText(usedLabel);

		surplusLabel = getString(R.string.traffic_adjust_surplus_text);
		overLabel = getString(R.string.traffic_adjust_over_text);
	}

	/**
	 * Keeps at most one load in flight; a call made while a task is still running is ignored.
	 */
	private void loadData() {
		if (loadTask == null) {
			loadTask = new ProgressTask(mContext, null, new TrafficLoadTask());
			loadTask.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set before loading so that later resumes skip it, even if this load is still
		// in progress.
		if (!loaded) {
			loaded = true;
			loadData();
		}
		// The preference defaults to true, so the limit prompt shows until something stores false
		// for it.
		if (!isDayMode && !firstRunChecked) {
			firstRunChecked = true;
			if (NQSPFManager
					.getInstance(mContext).trafficStatsPrefs.getBoolean(
							NQSPFManager.EnumTrafficStats.traffic_adjust_firstrun,
							Boolean.valueOf(true))) {

				EventLogger.logEvent(mContext, "12701",
						new String[] {});

				TrafficLimitPrompt.show(mContext, this, this);
			}
		}
	}

	public void trackStatistics() {
		if (isDayMode) {
			EventLogger.logEvent(mContext, "12704",
					new String[] {});
		} else {
			EventLogger.logEvent(mContext, "12705",
					new String[] {});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Back is always consumed. When this activity is hosted inside NetTrafficActivity, the parent
	 * handles it through onChildBackPressed(false); otherwise the activity finishes. Other keys go
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getParent() instanceof NetTrafficActivity) {
				((NetTrafficActivity) getParent()).onChildBackPressed(false);
			} else {
				finish();
			}
			consumed = true;
			break;
		}
		if (!consumed) {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void onClick(View aView) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (appList != null) {
			appList.clear();
		}
		if (adapter != null) {
			adapter.release();
		}
		if (monitor != null) {
			monitor.close();
		}
	}

	
	/**
	 * doInBackground only stores results in fields. Views and appList are touched only in
	 * onPreExecute and onProgressUpdate, which hand the stored results over in two steps.
	 */
	class TrafficLoadTask extends TaskCallback {
		/**
		 * 100 signals that the app list is staged, and 101 signals that the usage totals are
		 * staged.
		 */
		private final int stepOneCode = 100;
		private final int stepTwoCode = 101;

		private Context context = null;
		private long usedBytes = 0;
		private long limitBytes = 0;
		private long dayBytes = 0;

		private ArrayList<AppTrafficInfo> pendingApps = null;

		public TrafficLoadTask() {
			context = FlowStatisticsActivity.this;
		}

		@Override
		public void onPreExecute(int aTaskId) {
			// Emptying first keeps a repeated load from appending onto the previous results.
			appList.clear();
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
		}

		@Override
		public Object doInBackground(int aTaskId, Object... aParams) {
			queryAppTraffic();
			// Progress goes through the owning ProgressTask; if the field is null, no progress is
			// delivered and that step's UI update is skipped.
			if (loadTask != null) {
				loadTask.reportProgress(Integer.valueOf(stepOneCode));
			}
			reportUsage();
			if (loadTask != null) {
				loadTask.reportProgress(Integer.valueOf(stepTwoCode));
			}
			return null;
		}

		@Override
		public void onProgressUpdate(int aTaskId, Object... aParams) {
			// Payloads other than exactly one Integer are ignored.
			if (aParams == null || aParams.length != 1)
				return;

			if (!(aParams[0] instanceof Integer))
				return;

			int code = ((Integer) aParams[0]).intValue();

			if (stepTwoCode == code) {
				updateUsage(usedBytes, limitBytes, dayBytes);
			} else if (stepOneCode == code) {
				applyResult();
			}
		}

		/**
		 * Appends the staged apps to the adapter's list and shows the empty view when nothing
		 * arrived; the view was hidden in onPreExecute. It then drops the staged list.
		 */
		private void applyResult() {
			if (pendingApps != null) {
				appList.addAll(pendingApps);
			}
			adapter.setData(appList);
			boolean isEmptyView = appList == null | appList.size() == 0;
			if (isEmptyView) {
				emptyView.setVisibility(View.VISIBLE);
			}
			if (pendingApps != null) {
				pendingApps.clear();
			}
			pendingApps = null;
		}

		@Override
		public void onPostExecute(int aTaskId, Object aResult) {
			// Clearing the field lets a later loadData call start a new task.
			loadTask = null;
		}

		private void queryAppTraffic() {
			if (isDayMode) {
				pendingApps = TrafficHelper.getDailyAppTraffic(monitor, context);
			} else {
				pendingApps = TrafficHelper.getMonthlyAppTraffic(monitor, context);
			}
		}

		/**
		 * The monthly used and limit values are always fetched; daily usage is fetched only in day
		 * mode and otherwise stays 0. For the one-time event the surplus is clamped, so a limit of
		 * 500 MB with 600 MB used is logged as 0.
		 */
		private void reportUsage() {
			usedBytes = TrafficHelper.getMonthlyUsed(context, monitor);
			limitBytes = TrafficHelper.getMonthlyLimit(context);
			if (isDayMode) {
				dayBytes = TrafficHelper.getDailyUsed(monitor);
			}

			if (!reported && !isDayMode) {
				String isRooted = TrafficHelper.isRootMode() ? "1" : "0";
				long surplus = limitBytes - usedBytes;
				if (surplus < 0) {
					surplus = 0;
				}
				EventLogger.logEvent(
						mContext,
						"12700",
						new String[] {
								isRooted,
								EventLogger.formatSize(surplus),
								EventLogger
										.formatSize(limitBytes) });
				reported = true;
			}
		}
	}

	private String getNoLimitText() {
		if (noLimitLabel == null) {
			noLimitLabel = getString(R.string.more_traffic_no_limit);
		}
		return noLimitLabel;
	}

	/**
	 * The used line shows daily bytes in day mode and monthly bytes otherwise. The remaining
	 * figure is always computed from monthly usedBytes. With a limit set: a limit of 0 shows the
	 * no-limit text; a limit of 1000 with 1200 used shows the over label with 200; 800 used shows
	 * the surplus label with 200.
	 */
	public void updateUsage(final long usedBytes, final long limitBytes,
			final long dayBytes) {
		final long probedUsedBytes = isDayMode ? dayBytes : usedBytes;
		usedText.setText(usedLabel + ByteFormat.formatBytes(probedUsedBytes));

		if (TrafficHelper.isLimitSet(mContext)) {
			String surplusText = "";
			if (limitBytes == 0) {
				surplusText = surplusLabel + getNoLimitText();
			} else {
				long surplus = limitBytes - usedBytes;
				if (surplus < 0) {
					surplus = Math.abs(surplus);
					surplusText = overLabel + ByteFormat.formatBytes(surplus);
				} else {
					surplusText = surplusLabel + ByteFormat.formatBytes(surplus);
				}
			}
			remainText.setText(surplusText);
		} else {
			// When no limit is set, the label is drawn in the resource colour and the "unset" text
			// after it in red.
			String text = surplusLabel + getString(R.string.more_traffic_monitor_unset);
			SpannableString str = new SpannableString(text);
			int color = getResources().getColor(R.color.nq_4e406b);
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			// The spans cover [0, label length) and [label length, text length), so they split the
			// string exactly at the end of the label.
			str.setSpan(span, 0, surplusLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
			str.setSpan(span2, surplusLabel.length(), text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			remainText.setText(str);
		}
	}

	@Override
	public void onDialogResult(int id, Dialog aDialog, Object... aParams) {
		// Any dialog result reloads the data; the reload is ignored while a load is already
		// running.
		loadData();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
