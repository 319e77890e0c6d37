/*
 * Lists the apps that currently have network connections, refreshing them every 5 seconds while
 * the activity is resumed, and lets the user select and kill some of them. A Handler runs
 * refreshTask 100 ms after resume and then keeps rescheduling it, and onPause removes it. Killing
 * goes through a confirmation dialog that pauses polling, then a ProgressTask running KillAppTask.
 * After the kill, the killed entries are removed locally and polling restarts 5 seconds later if
 * the activity is still resumed. The JNI interface refreshes its connection data at creation and
 * is freed in onDestroy.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.trafficmonitor.TrafficHelper;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.jallaren.antivirus.trafficmonitor.model.AppItem;
import com.jallaren.antivirus.trafficmonitor.model.RunningAppInfo;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.dialog.AlertDialogs;
import com.jallaren.antivirus.util.AppLogger;
import com.jallaren.antivirus.util.AsyncImageLoader;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.CollectionUtil;
import com.jallaren.antivirus.util.task.ProgressTask;
import com.jallaren.antivirus.util.task.TaskCallback;
import com.jallaren.antivirus.widget.CurrentNetAppWidget;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;

public class OnlineAppActivity extends ListActivity implements View.OnClickListener {
	/**
	 * Runs refreshTask on the main thread; its callbacks are removed in onPause and before the
	 * kill confirmation.
	 */
	private Handler handler = new Handler();
	private TrafficMonitor monitor;
	/**
	 * May be null; the refresh passes it to getOnlineApps as it is.
	 */
	private JNIInterface jni;
	private Context context;
	private ListView listView;
	private Button killButton;
	private TextView emptyText;
	/**
	 * Number of apps chosen for the last kill, used in the completion toast.
	 */
	private int killCount = 0;
	/**
	 * Latest online list; it is replaced on each refresh and has killed entries removed after a
	 * kill.
	 */
	private ArrayList<RunningAppInfo> apps = null;
	private ProgressTask killTask = null;
	/**
	 * True between onResume and onPause; kill completion uses it to decide whether to restart
	 * polling.
	 */
	private boolean resumed = false;
	private AsyncImageLoader.SettingsAdapter adapter;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.network_connecting);
		context = getApplicationContext();
		jni = JNIInterface.safeGetJniInterface();
		if (jni != null) {
			jni.RefreshConnection();
		}
		monitor = new TrafficMonitor(context, false);
		initViews();

		// Starts with no data; row clicks are routed to handleItemClick with the clicked item.
		adapter = new AsyncImageLoader.SettingsAdapter(this, null,
				AppItemView.class, listView, true) {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OnlineAppActivity.this.handleItemClick(view, (AppItem) adapter.getItem(position), position,
						adapter);
			}
		};
		getWindow().getDecorView().setTag(this);
	}

	/**
	 * Reloads the online apps, rebuilds the adapter selection from each item's selected flag, and
	 * schedules itself again 5 seconds later. It stops rescheduling if the adapter is null.
	 */
	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
		    if (adapter != null) {
		        AppLogger.log("NetConnecting", "mAdapter.notifyDataSetChanged()");
		        apps = (ArrayList<RunningAppInfo>) CollectionUtil.prepareList(TrafficHelper.getOnlineApps(context, monitor, jni));
				adapter.notifyDataSetChanged();
				adapter.clearSelection();
				for (RunningAppInfo appInfo : apps) {
					if (appInfo.selected) {
						adapter.addSelection(appInfo);
					}
				}

				adapter.setData(apps);
				updateEmptyView();
				handler.postDelayed(this, 5000L);
		    }
		}
	};

	/**
	 * An empty list shows the empty text and removes the kill button from the layout. Otherwise
	 * the text is made INVISIBLE, which still keeps its space.
	 */
	private void updateEmptyView() {
		apps = (ArrayList<RunningAppInfo>) CollectionUtil.prepareList(apps);
		if (apps.size() <= 0) {
			emptyText.setVisibility(View.VISIBLE);
			killButton.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.INVISIBLE);
			killButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hands the click to the AppItemView stored as the row's tag; rows without one are ignored.
	 */
	private void handleItemClick(View checkableView, AppItem item,
			final int position, AsyncImageLoader.SettingsAdapter adapter1) {
		if (checkableView != null) {
			Object tag = checkableView.getTag();
			if (tag instanceof AppItemView) {
				AppItemView holder = (AppItemView) tag;
				holder.handleClick(item, position, adapter1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (monitor != null) {
			monitor.close();
		}
		if (jni != null) {
			jni.freeAll();
		}
		listView = null;
		adapter.release();
	}

	private void initViews() {
		listView = getListView();

		killButton = (Button) findViewById(R.id.kill);
		emptyText = (TextView) findViewById(R.id.empty_text);
		killButton.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		resumed = false;
		// Stops polling while the activity is not in the foreground.
		handler.removeCallbacks(refreshTask);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// The first refresh runs 100 ms after resume; later ones run every 5 seconds.
		handler.postDelayed(refreshTask, 100L);
	}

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
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.kill:
			confirmKill();
			break;
		default:
			break;
		}
	}

	/**
	 * Ignored while a kill task exists. An empty selection only shows a toast; otherwise polling
	 * stops so the selection stays stable, and the dialog asks for confirmation, showing the
	 * count.
	 */
	private void confirmKill() {
		if (killTask == null) {
			final ArrayList<RunningAppInfo> killList = adapter.getSelectedItems();
			if (killList == null || killList.size() == 0) {
				Toast.makeText(context, R.string.more_select_app_tokill,
						Toast.LENGTH_SHORT).show();
			} else {
				// remove the update job
				handler.removeCallbacks(refreshTask);

				AlertDialogs.AlertDialogBuilder builder = AlertDialogs.builder(this);

				builder.setTitle(R.string.more_title_warm_reminder)
						.setMessage(getString(R.string.traffic_close_net_apps_tip,
								killList.size()))
						.setNegativeButton(R.string.more_label_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}

								})
						.setPositiveButton(R.string.more_label_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The size is checked again when OK is pressed before
										// killCount is set and the kill starts.
										if (killList != null) {
											if (killList.size() > 0) {
												killCount = killList.size();
												killApps(killList);
											} else {
												Toast.makeText(
														context,
														R.string.more_select_app_tokill,
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}

								}).create().show();
			}

		}
	}

	/**
	 * The killTask guard prevents a second kill task from starting while one runs.
	 */
	private void killApps(ArrayList<RunningAppInfo> killList) {
		if (killTask == null) {
			killTask = new ProgressTask(this, getString(R.string.more_dialog_title_kill_app),
			        new KillAppTask(killList));
			killTask.execute(killList);
		}
	}

	/**
	 * The constructor logs one event with the target names joined by commas, for example "A,B,C";
	 * nothing is logged when that string is empty.
	 */
	class KillAppTask extends TaskCallback {
		private ArrayList<RunningAppInfo> targets = null;
		private Context context = null;

		public KillAppTask(ArrayList<RunningAppInfo> killList) {
			context = OnlineAppActivity.this;
			targets = (ArrayList<RunningAppInfo>) CollectionUtil.prepareList(killList);
			String apps = "";
			for(int i = 0; i < targets.size(); i ++){
			    apps += targets.get(i).name;
			    if(i < targets.size() - 1) {
			        apps += ",";
			    }
			}
			if (!TextUtils.isEmpty(apps)) {
			    EventLogger.logEvent(context, "12707",
	                  new String[] {apps});
			}
		}

		@Override
		public Object doInBackground(int aTaskId, Object... aParams) {
			// The helper receives the running ProgressTask along with the targets.
			return TrafficHelper.killApps(context, targets, killTask);
		}

		@Override
		public void onProgressUpdate(int aTaskId, Object... aParams) {
		}

		@Override
		public void onPostExecute(int aTaskId, Object aResult) {
			// Finishes the activity recorded in CurrentNetAppWidget.currentActivity, if any, and
			// clears the reference.
			if (CurrentNetAppWidget.currentActivity != null) {
				CurrentNetAppWidget.currentActivity.finish();
				CurrentNetAppWidget.currentActivity = null;
			}

			String tip = getString(R.string.traffic_meter_kill_online_tip,
					killCount);
			// Removing the killed entries right away updates the list without waiting for the next
			// poll.
			removeKilled(targets);
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();

			// Polling restarts only while resumed; otherwise the next onResume restarts it.
			if (resumed) {
				handler.removeCallbacks(refreshTask);
				handler.postDelayed(refreshTask, 5000L);
			}
			killTask = null;
		}
	}

	/**
	 * Entries are matched through ArrayList.remove(Object), that is by equals on RunningAppInfo;
	 * the selection is then cleared.
	 */
	private void removeKilled(ArrayList<RunningAppInfo> killList) {
		if (killList != null && apps != null) {
			for (RunningAppInfo appInfo : killList) {
				apps.remove(appInfo);
			}
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
