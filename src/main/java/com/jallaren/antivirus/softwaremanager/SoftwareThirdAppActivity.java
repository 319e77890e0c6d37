/*
 * Lists the device's installed apps, lets the user check several and uninstalls them one at a
 * time, in an order picked from a three-entry sort popup. A background LoadTaskRunner hands each
 * collected AppInfo through onProgressUpdate to the main-thread handler, which appends it,
 * refreshes the list and fetches its size. The sort runs once the load-done message has arrived
 * and a size result has been counted for every listed app. Selection is kept both in each
 * AppInfo's selected flag and in checkedItems, which row taps, the check-all icon and the
 * package-removed broadcast keep in step. Sort type 2 swaps the plain ListView for a pinned-header
 * list split into three usage groups.
 */
package com.jallaren.antivirus.softwaremanager;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.applist.AppInfo;
import app.applog.AppLogDao;
import broadcast.BroadcastListener;
import app.count.SoftwareCollector;
import com.library.ad.AdUtil2;
import com.jallaren.antivirus.antiharass.model.AppLog;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.ScanCommon;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PopupMenuHelper;
import com.jallaren.antivirus.util.SharedPrefs;
import com.jallaren.antivirus.util.ViewProvider;
import com.jallaren.antivirus.util.broadcastmonitor.CBroadcastMonitor;
import com.melrelix.antivirus20.R;
import memory.MemoryInfo;
import menu.SortLogger;
import task.LoadTaskCallback;
import task.LoadTaskRunner;
import apkparser.ApkParser;
import com.jallaren.antivirus.scan.WhiteListManager;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * BroadcastListener supplies onReceive for package removals, Handler.Callback supplies
 * handleMessage for the load pipeline, and SortLogger supplies logSortChoice for the sort popup.
 */
public class SoftwareThirdAppActivity extends ListActivity
		implements BroadcastListener, Handler.Callback, SortLogger {

	/**
	 * After a usage sort this holds the size of the first group, the apps last used 7 to 15 days
	 * ago; it is static, so it can be read without an instance.
	 */
	public static int recentCount;
	/**
	 * Index where the third usage group starts: with 2 week-old and 3 stale apps it is 5, so rows
	 * 0-1, 2-4 and 5 onward form the three groups.
	 */
	public static int sectionBoundary;

	private ProgressBar progressBar;
	private TextView titleView;

	/**
	 * Message codes that the load task and the size lookups post to handleMessage so that list
	 * changes happen on the main thread.
	 */
	private static final int MSG_ADD_APP = 100;
	private static final int MSG_SIZE_UPDATED = 101;
	private static final int MSG_LOAD_DONE = 102;
	
	private Button uninstallButton;
	private ImageView checkAllIcon;
	
	private LoadTaskRunner loadTask;
	
	private Context appContext;
	private PackageManager packageManager;
	private ArrayList<AppInfo> apps;
	private List<AppLog> appLogs;
	private List<String> whitelist;
	private SharedPrefs settings;
	
	private PopupWindow popupWindow;
	private ArrayList<PopupMenuHelper.MenuItem2> sortOptions;
	
	private ClickHandler clickHandler;
	private ArrayList<AppInfo> selectedApps;
	private ThirdAppAdapter listAdapter;
	private PinnedThirdAppAdapter pinnedAdapter;
	
	private View overflowView;
	private FrameLayout navUpView;
	private View threatView;
	private TextView threatText;
	private TextView sizeText;
	private ListView listView;
	private PinnedHeaderListView pinnedList;
	
	/**
	 * 7 × 24 × 3600 × 1000 = 604800000 ms; the fifteen-day value below is 15 × 86400000 =
	 * 1296000000 ms.
	 */
	private static final long oneWeekMillis = 604800000;
	private static final long fifteenDaysMillis = 1296000000;
	private boolean allChecked;
	/**
	 * Holds the same AppInfo objects whose selected flag is true; its size drives the uninstall
	 * button label and the all-checked test.
	 */
	public HashSet<AppInfo> checkedItems = new HashSet<AppInfo>();
	/**
	 * Values 0, 1 and 2 are also the indexes of the popup rows, so a row's position can be stored
	 * directly as the sort type.
	 */
	private int sortType = 0;
	private AppLogDao appLogDao = null;
	private CBroadcastMonitor packageMonitor = null;
	private Handler handler = null;
	private RelativeLayout rootLayout = null;
	private TextView emptyText = null;
	private PackageStatsObserver statsObserver = null;
	/**
	 * loadedFlag marks that the load-done message arrived; sortingDone keeps the sort to a single
	 * run per load; resetAndRefresh clears both.
	 */
	private boolean loadedFlag = false;
	private boolean sortingDone = false;
	/**
	 * Volatile because PackageStatsObserver increments it from a binder callback while
	 * handleMessage reads it on the main thread.
	 */
	private volatile int loadedCount = 0;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is used directly as an index into apps.
			AppInfo appInfo = apps.get(position);
			if (appInfo.selected) {
				checkedItems.remove(appInfo);
				appInfo.selected = false;
			} else {
				checkedItems.add(appInfo);
				appInfo.selected = true;
			}
			int checkedCount = checkedItems.size();
			
			// If every app was checked, any tap first clears the all-checked state; the next test
			// sets it again when the tap completed the set. With 3 apps all checked, a tap leaves
			// 2 and the icon unchecked; tapping it again makes 3 == 3 and the icon checked.
			if (allChecked) {
				allChecked = false;
				checkAllIcon.setImageResource(
						R.drawable.icon_checkbox_unchecked);
			}
			
			if (!allChecked && apps.size() == checkedCount) {
				allChecked = true;
				checkAllIcon.setImageResource(
						R.drawable.icon_checkbox_checked);
			}
			
			// Updates only the tapped row's holder rather than redrawing the list; the holder type
			// depends on which adapter is showing.
			Object holderObj = view.getTag();
			if (holderObj instanceof ThirdAppAdapter.ThirdAppHolder) {
				ThirdAppAdapter.ThirdAppHolder holder = (ThirdAppAdapter.ThirdAppHolder) holderObj;
				holder.setChecked(appInfo.selected);
			} else if (holderObj instanceof PinnedThirdAppAdapter.PinnedAppHolder) {
				PinnedThirdAppAdapter.PinnedAppHolder holder = (PinnedThirdAppAdapter.PinnedAppHolder) holderObj;
				holder.setChecked(appInfo.selected);
			}
			
			updateUninstallButton();
		}
	};

	/**
	 * Builds an explicit intent that starts this activity.
	 */
	public static Intent createIntent(Context packageContext) {
		Intent intent = new Intent();
		intent.setClass(packageContext, SoftwareThirdAppActivity.class);
		return intent;
	}

	@Override
	public void logSortChoice(Object... objects) {
		String tag = "1" ;
		if (sortType == 1) {
			tag = "2" ;
		} else if (sortType == 2) {
			tag = "3";
		}
		EventReporter.reportEvent(appContext, "11505", tag);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ADD_APP:
			Object addAppObj = msg.obj;
			if (addAppObj instanceof AppInfo) {
				addApp((AppInfo) addAppObj);
			}
			break;
		case MSG_SIZE_UPDATED:
			// A size update sorts only after the load-done message has arrived and every listed
			// app has a size result counted.
			if (loadedCount >= apps.size() 
					&& !sortingDone && loadedFlag) {
				sortApps();
			}
			break;
		case MSG_LOAD_DONE:
			loadedFlag = true;
			// The load-done message can arrive after the last size result, so it checks the count
			// as well; whichever message comes last triggers the single sort.
			if (loadedCount >= apps.size() 
					&& !sortingDone) {
				sortApps();
			}
			break;
		}
		return false;
	}
	
	/**
	 * Adds cache, code and data bytes to the matching app's getLastUpdateTime value, which the
	 * size sort later compares; a failed lookup adds 0 but is still counted.
	 */
	class PackageStatsObserver extends IPackageStatsObserver.Stub {
		
		@Override
		public void onGetStatsCompleted(PackageStats pStats,
				boolean succeeded) {
			// Incremented before the early return so that even unusable results count toward the
			// sort threshold.
			loadedCount++;
			String packageName = pStats.packageName;
			if (TextUtils.isEmpty(packageName) || apps == null) {
				return;
			}
			long size = succeeded ? pStats.cacheSize + pStats.codeSize + pStats.dataSize : 0;
			// Iterates over a clone so that apps added on the main thread meanwhile cannot disturb
			// the loop.
			for (AppInfo app : (ArrayList<AppInfo>) apps.clone()) {
				if (packageName.equals(app.getLabel())) {
					app.setLastUpdateTime(app.getLastUpdateTime() + size);
				}
			}
			handler.sendEmptyMessage(MSG_SIZE_UPDATED);
		}
	};
	
	private void addApp(AppInfo app) {
		// Each app is shown as soon as it arrives; its size comes later and is added to the same
		// object.
		apps.add(app);
		refreshAdapter();
		refreshSizeText();
		fetchAppSize(app.getLabel());
	}
	
	private void updateEmptyState() {
    	// The empty message replaces the list only when nothing was collected, while the progress
    	// bar is hidden in every case.
    	if (apps.size() <= 0) {
    		rootLayout.setVisibility(View.GONE);
    		emptyText.setVisibility(View.VISIBLE);
    	}
    	progressBar.setVisibility(View.GONE);
	}
	
	private void fetchAppSize(String pkgName) {
		// On Oreo and later the size is the length of the APK file at publicSourceDir, read at
		// once; a missing package leaves it 0.
		if (CommonMethod.isOreoOrAbove()) {
			PackageManager pm = appContext.getPackageManager(); 
			ApplicationInfo info = null;
			try {
				info = pm.getApplicationInfo (pkgName, 0);
			} catch (NameNotFoundException e) { 
				e.printStackTrace(); 
			}
			long size = 0;
			if (info != null) {
				File apkFile = new File(info.publicSourceDir);
				size = apkFile.length();
			}
			// Counted here as the size callbacks count, so the sort waiting on loadedCount runs.
			loadedCount++;
			// A zero size posts no message, so in that case the sort depends on the load-done
			// message.
			if (size > 0) {
				for (AppInfo app : (ArrayList<AppInfo>) apps.clone()) {
					if (pkgName.equals(app.getLabel())) {
						app.setLastUpdateTime(app.getLastUpdateTime() + size);
					}
				}
				handler.sendEmptyMessage(MSG_SIZE_UPDATED);
			}
		} else {
			if (statsObserver == null) {
				statsObserver = new PackageStatsObserver();
			}
		}
	}
	
	/**
	 * Builds the plain list over an empty apps list that the load task fills; the pinned list
	 * stays hidden until a usage sort.
	 */
	private void initList() {
		//Create adapter then load package info
		sortType = settings.getInt(NQSPFManager.EnumJallaRen.soft_uninstall_sort_type, 0);
		// sort type 1: app name, 2: app usage, 0: app size
		apps = new ArrayList<AppInfo>();
		listAdapter = new ThirdAppAdapter(appContext, apps);
		pinnedList.setVisibility(View.GONE);
		listView.setAdapter(listAdapter);
		startLoadTask();
	}

	private void initSortOptions() {
		if (sortOptions == null) {
			// The popup rows are built once, in the order of the string array, and each row's
			// index becomes the sort type it selects.
			this.sortOptions = new ArrayList<PopupMenuHelper.MenuItem2>(3);
			String[] optStrArray = getResources().getStringArray(
					R.array.software_third_app_order);
			if (optStrArray != null) {
				for (int i = 0; i < optStrArray.length; i++) {
					PopupMenuHelper.MenuItem2 menuItem2 = new SortOption(optStrArray[i]);
					sortOptions.add(menuItem2);
				}
			}
		}
	}
	
	private void registerPackageMonitor() {
		IntentFilter pkgMonitorFilter = new IntentFilter();
		pkgMonitorFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so the filter needs this data scheme to match
		// them.
		pkgMonitorFilter.addDataScheme("package");
		packageMonitor = new CBroadcastMonitor(
				this, pkgMonitorFilter, this);
		packageMonitor.register();
	}
	
	private void refreshAdapter() {
		// For the usage sort, the pinned adapter is attached only if it exists and is not already
		// set; otherwise only the visibility of the two lists changes.
		if (sortType == 2) {
			if (pinnedAdapter != null) {
				if (pinnedList.getAdapter() == pinnedAdapter) {
					pinnedAdapter.notifyDataSetChanged();
				} else {
					pinnedList.setAdapter(pinnedAdapter);
				}
			}
			pinnedList.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			pinnedList.setVisibility(View.GONE);
			if (listView.getAdapter() == listAdapter) {
				listView.setAdapter(listAdapter);
			} else {
				listAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Takes the checked items from whichever adapter is showing, logs them and uninstalls only the
	 * first; each removal broadcast then starts the next through rescanSelected.
	 */
	private void prepareUninstall() {
		if (sortType == 2) {
			selectedApps = pinnedAdapter.getCheckedItems();
		} else {
			selectedApps = listAdapter.getCheckedItems();
		}
		if (selectedApps != null) {
			logUninstallStats();
			if (selectedApps != null) {
				scanPackage(selectedApps.get(0).getLabel());
			}
		}
	}
	
	private void logUninstallStats() {
		// Sends the count and the formatted sum of the items' getLastUpdateTime values, which hold
		// the sizes added during loading.
		int count = selectedApps.size();
		long size = 0;
		for (AppInfo app : selectedApps) {
			size += app.getLastUpdateTime();
		}
		String[] values = new String[2];
		values[0] = "" + count;
		values[1] = EventReporter.formatSize(size);
		EventReporter.reportEvent(appContext, "11504", values);
	}
	
	private void startLoadTask() {
		// A load starts only when none is pending; loadTask is cleared at the end of sortApps or
		// on cancel, so a new sort choice made during a load does not start a second one.
		if (loadTask == null) {
			progressBar.setVisibility(View.VISIBLE);
			loadTask = new LoadTaskRunner(appContext, null, new LoadTask());
			loadTask.execute();
		}
	}
	
	private void refreshSizeText() {
		// Shows the app count beside a formatted memory figure from MemoryInfo, and drops the
		// all-checked state once nothing is checked.
		long size = MemoryInfo.getMemory();
		int count = 0;
		if (apps != null) {
			count = apps.size();
		}
		sizeText.setText(String.format(getString(R.string.software_third_app_text), String.valueOf(count), 
				MemoryInfo.formatSize(size)));
		if (checkedItems != null && checkedItems.size() == 0 
				&& allChecked) {
			allChecked = false;
			checkAllIcon.setImageResource(
					R.drawable.icon_checkbox_unchecked);
		}
	}
	
	private void updateUninstallButton() {
		String title = getString(R.string.more_label_uninstall);
		boolean clickable = false;
		// With 3 items checked the label becomes the uninstall text followed by "(3)"; with none
		// it stays plain and not clickable.
		if (checkedItems != null && checkedItems.size() > 0) {
			clickable = true;
			int checked = checkedItems.size();
			title += "(" + checked + ")"; 
		}
		ApkParser.setButtonState(uninstallButton, title, clickable);
	}
	
	private void onPackageRemoved(String str) {
		// Only checked apps are matched, case-insensitively, and taken out of the selection and
		// the showing adapter.
		if (checkedItems == null || TextUtils.isEmpty(str)) {
			return;
		}
		// Loops over a clone because removing from a HashSet while iterating it would throw
		// ConcurrentModificationException.
		for (AppInfo app : (HashSet<AppInfo>) checkedItems.clone()) {
			if (str.equalsIgnoreCase(app.getLabel())) {
				checkedItems.remove(app);
				if (selectedApps != null) {
					selectedApps.remove(app);
				}
				if (sortType == 2) {
					pinnedAdapter.removeItem(app, true);
				} else {
					listAdapter.removeItem(app, true);
				}
			}
		}
		// Moves the uninstall chain on to the next selected package, then refreshes the count and
		// button.
		rescanSelected();
		refreshSizeText();
		updateUninstallButton();
	}
	
	/**
	 * Re-reads the sort type from settings, orders apps in place and ends the load cycle by
	 * clearing loadTask.
	 */
	private synchronized void sortApps() {
		sortingDone = true;
		sortType = settings.getInt(
				NQSPFManager.EnumJallaRen.soft_uninstall_sort_type);
		ApplicationInfo nqApp = null;
		try {
			nqApp = getPackageManager().getApplicationInfo("com.melrelix.antivirus20", 0);
		} catch (NameNotFoundException e) {  
			e.printStackTrace();
		}
		// Uses the last-modified time of this app's own APK: if it changed less than a week ago, a
		// usage sort falls back to the size sort for this run.
		File file = new File(nqApp.publicSourceDir);
		long time = file.lastModified();
		long now = System.currentTimeMillis();
		if (now - time < oneWeekMillis
				&& sortType == 2) {
			sortType = 0;
		}
		if (sortType == 1) {
			// Orders by getPackageName using a Chinese-locale Collator.
			Comparator<AppInfo> c = new Comparator<AppInfo>() {
				public int compare(AppInfo o1, AppInfo o2) {
					String name1 = o1.getPackageName();
					String name2 = o2.getPackageName();

					return Collator.getInstance(Locale.CHINESE).compare(name1,
							name2);
				}
			};
			// Sorting a clone and then clearing and refilling keeps the same apps list object the
			// adapters were built over.
			ArrayList<AppInfo> newApps = (ArrayList<AppInfo>) apps.clone();
			Collections.sort(newApps, c);
			apps.clear();
			apps.addAll(newApps);
			refreshAdapter();
		} else if (sortType == 0) {
			Comparator<AppInfo> c = new Comparator<AppInfo>() {
				// Descending: sizes 10, 30, 20 come out as 30, 20, 10.
				public int compare(AppInfo o1, AppInfo o2) {
					long size1 = o1.getLastUpdateTime();
					long size2 = o2.getLastUpdateTime();

					if (size1 < size2) {
						return 1;
					} else if (size1 == size2) {
						return 0;
					} else {
						return -1;
					}
				}
			};
			ArrayList<AppInfo> newApps = (ArrayList<AppInfo>) apps.clone();
			Collections.sort(newApps, c);
			apps.clear();
			apps.addAll(newApps);
			refreshAdapter();
		} else if (sortType == 2) {
			// Splits apps into three groups by their last use time in the usage log and tags each
			// app with setVersionCode 0, 1 or 2.
			final ArrayList<AppInfo> weekOldApps = new ArrayList<AppInfo>();
			final ArrayList<AppInfo> staleApps = new ArrayList<AppInfo>();
			final ArrayList<AppInfo> recentApps = new ArrayList<AppInfo>();
			if (appLogDao == null) {
				appLogDao = new AppLogDao(appContext);
			}
			appLogs = new ArrayList<AppLog>();
			try {
				appLogs = appLogDao.getLogs();
			} catch (Exception e) {
				e.printStackTrace();
			}
			long now1 = System.currentTimeMillis();
			// group apps by last use; apps without a usage log count as stale
			for(int i =0;i< apps.size();i++){
				String str = apps.get(i).getLabel();
				boolean found = false;
				for(int j = 0;j< appLogs.size();j++){
					if( str.equals(appLogs.get(j).getPackge_name())){
						// With now minus use time of 20 days the app is stale (2), 10 days
						// week-old (1), 3 days recent (0).
						if (now1 - appLogs.get(j).getUse_time()>= fifteenDaysMillis) {
								staleApps.add(apps.get(i));
								apps.get(i).setVersionCode(2);
						} else if (now1 - appLogs.get(j).getUse_time()>= oneWeekMillis){
								weekOldApps.add(apps.get(i));
								apps.get(i).setVersionCode(1);
						} else {
								recentApps.add(apps.get(i));
								apps.get(i).setVersionCode(0);
						}
						found = true;
						break;
					}
				}
				if (!found) {
					staleApps.add(apps.get(i));
					apps.get(i).setVersionCode(2);
				}
			}
			
			Comparator<AppInfo> cc = new Comparator<AppInfo>() {
				public int compare(AppInfo o1, AppInfo o2) {
					String newapps1 = o1.getPackageName();
					String newapps2 = o2.getPackageName();
							
					return Collator.getInstance(Locale.CHINESE).compare(newapps1,
							newapps2);
				}
			};
			// Each group is ordered by name on its own and then joined as week-old, stale, recent.
			Collections.sort(weekOldApps, cc);
			Collections.sort(staleApps, cc);
			Collections.sort(recentApps, cc);
			apps.clear();
			apps.addAll(weekOldApps);
			apps.addAll(staleApps);
			apps.addAll(recentApps);
			recentCount = weekOldApps.size();
			sectionBoundary = weekOldApps.size()+staleApps.size();
			// A new pinned adapter is built for each usage sort and also serves as the list's
			// scroll listener.
			pinnedAdapter = new PinnedThirdAppAdapter(appContext, apps);
			pinnedList.setOnScrollListener(pinnedAdapter);
			pinnedList.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.software_list_section, listView, false));
			refreshAdapter();
		}
		updateEmptyState();
		loadTask = null;
	}

	private class LoadTask extends LoadTaskCallback {
		
		/**
		 * Clears the flags, counter and both selections, rebuilds the pinned adapter over the same
		 * apps list when the usage sort is active, and shows the list layout again.
		 */
		private void resetAndRefresh() {
			loadedFlag = false;
			sortingDone = false;
			apps.clear();
			loadedCount = 0;
			if (checkedItems != null) {
				checkedItems.clear();
			}
			if (selectedApps != null) {
				selectedApps.clear();
			}
			if (sortType == 2) {
				pinnedAdapter = new PinnedThirdAppAdapter(appContext, apps);
			}
			refreshSizeText();
			updateUninstallButton();
			refreshAdapter();
			rootLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
		
		@Override
		public Object doInBackground(int id, Object... params) {
			// Collection runs off the main thread; the runner and whitelist are handed to
			// SoftwareCollector, which reports apps back through the callbacks below.
			SoftwareCollector.collectSoftware(appContext, loadTask, whitelist);
			return null;
		}

		@Override
		public void onCancelled(int id) {
			super.onCancelled(id);
			progressBar.setVisibility(View.GONE);
			// Clearing the runner lets startLoadTask start a new load later.
			loadTask = null;
		}

		@Override
		public void onProgressUpdate(int id, Object... values) {
			// Only a single AppInfo value is forwarded; anything else is ignored.
			if (values != null) {
				if (values.length == 1) {
					Object obj = values[0];
					if (obj instanceof AppInfo) {
						AppInfo item = (AppInfo) obj;
						Message message = Message.obtain(); 
						message.what = MSG_ADD_APP;
						message.obj = item;
						handler.sendMessage(message);
					}
				}
			}
		}

		@Override
		public void onItemLoaded(int id, Object object) {
			// Signals the load-done step that, with the size count, decides when to sort.
			handler.sendEmptyMessage(MSG_LOAD_DONE);
		}

		@Override
		public void onLoadFinished(int id) {
			resetAndRefresh();
		}
	}
	
	private void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.loading);
		threatText = (TextView) findViewById(R.id.txt);
		// The list provided by ListActivity is used as the pinned-header list.
		pinnedList = (PinnedHeaderListView)getListView();
		overflowView = findViewById(R.id.ic_action_overflow);
		navUpView = (FrameLayout) findViewById(R.id.navi_go_up);
		threatView = findViewById(R.id.threat);
		sizeText = (TextView) findViewById(R.id.size_text);
		// Needs sizeText bound first; checkAllIcon is not yet bound, but it is used only when
		// allChecked is true, which it is not at this point.
		refreshSizeText();
		titleView = (TextView) findViewById(R.id.activity_name);
		listView = (ListView) findViewById(R.id.listView);
		uninstallButton = (Button) findViewById(R.id.uninstall);
		checkAllIcon = (ImageView) findViewById(R.id.check_all);
		pinnedList.setVisibility(View.GONE);
		
		overflowView.setVisibility(View.VISIBLE);
		threatView.setVisibility(View.GONE);
		titleView.setText(getString(R.string.software_management));
		uninstallButton.setEnabled(false);
		uninstallButton.setClickable(false);
		uninstallButton.setText(getString(R.string.more_label_uninstall));
		int textCompatibleColor = getResources().getColor(R.color.nq_decdda);
		uninstallButton.setTextColor(textCompatibleColor);
		
		overflowView.setOnClickListener(clickHandler);
		navUpView.setOnClickListener(clickHandler);
		uninstallButton.setOnClickListener(clickHandler);
		checkAllIcon.setOnClickListener(clickHandler);
		threatView.setOnClickListener(clickHandler);
		listView.setOnItemClickListener(itemClickListener);
		pinnedList.setOnItemClickListener(itemClickListener);
		
		// Must exist before initList starts the load, since every load callback posts through it.
		handler = new Handler(this);
		rootLayout = (RelativeLayout) findViewById(R.id.pm_root_layout);
		emptyText = (TextView)findViewById(R.id.pm_no_apks_tv);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: settings and whitelist are read before the load starts, the sort
		// options exist before the popup can open, and views are bound before initList uses them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.software_third_app);
		appContext = getApplicationContext();
		packageManager = getPackageManager();
		whitelist = WhiteListManager.getWhiteList(appContext);
		clickHandler = new ClickHandler();
		settings = NQSPFManager.getInstance(appContext).jallarenPrefs;
		AdUtil2.init(this);
		
		initSortOptions();
		bindViews();
		initList();
		registerPackageMonitor();
	}

	@Override
	protected void onDestroy() {
		// Clears the lists and adapters, closes the log DAO and unregisters the package receiver
		// so that no broadcast reaches the finished activity.
		super.onDestroy();
		if (sortOptions != null) {
			sortOptions.clear();
		}
		if (apps != null) {
			apps.clear();
		}
		if (appLogs != null) {
			appLogs.clear();
		}
		if (whitelist != null) {
			whitelist.clear();
		}
		if (selectedApps != null) {
			selectedApps.clear();
		}
		if (checkedItems != null) {
			checkedItems.clear();
		}
		if (pinnedAdapter != null) {
			pinnedAdapter.clear();
		}
		if (listAdapter != null) {
			listAdapter.clear();
		}
		if (appLogDao != null) {
			appLogDao.close();
			appLogDao = null;
		}
		statsObserver = null;
		unregisterPackageMonitor();
		System.gc();
	}

	class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Dispatches on view id across the threat banner, uninstall, check-all, navigate-up
			// and overflow views.
			int viewId = view.getId();
			if (viewId == R.id.threat) {
				ScanCommon.showUntreatedThreats(appContext,
						SoftwareThirdAppActivity.this);
			} else if (viewId == R.id.uninstall) {
				prepareUninstall();
			} else if (viewId == R.id.check_all) {
				// Check-all toggles the adapter's state, rebuilds checkedItems from every app and
				// sets or clears each app's selected flag.
				if (!allChecked) {
					allChecked = true;
					checkAllIcon.setImageResource(
							R.drawable.icon_checkbox_checked);
					if (sortType == 2) {
						pinnedAdapter.setAllChecked(allChecked);
						checkedItems.clear();
					} else {
						listAdapter.setAllChecked(allChecked);
						checkedItems.clear();
					}
					for(int i = 0; i < apps.size(); i++) {
						checkedItems.add(apps.get(i));
						apps.get(i).selected = true;
					}
				} else {
					allChecked = false;
					checkAllIcon.setImageResource(
							R.drawable.icon_checkbox_unchecked);
					if (sortType == 2) {
						pinnedAdapter.setAllChecked(allChecked);
						checkedItems.clear();
					} else {
						listAdapter.setAllChecked(allChecked);
						checkedItems.clear();
					}
					for(int i = 0; i < apps.size(); i++) {
						apps.get(i).selected = false;
					}
				}
				
				updateUninstallButton();
			} else if (viewId == R.id.navi_go_up) {
				finish();
			} else if (viewId == R.id.ic_action_overflow) {
				// The popup window is kept so that setSortType can dismiss it after a choice.
				popupWindow = PopupMenuHelper
						.showActionMenu(
								SoftwareThirdAppActivity.this,
								sortOptions, overflowView, new PopupAdapter(appContext),
								SoftwareThirdAppActivity.this);
			}
		}
	}

	class SortOption extends PopupMenuHelper.MenuItem2 {

		private String title;

		public SortOption(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
	
	class PopupItemHolder implements View.OnClickListener {

		private LayoutInflater inflater = null;
		private View rowView = null;
		private TextView titleView = null;
		private ImageView iconView = null;
		private ImageView checkView = null;
		private int position = 0;

		public PopupItemHolder(LayoutInflater inflater) {
			this.inflater = inflater;
			initView();
		}

		private void initView() {
			// Each popup row is inflated once and tagged with its holder so that PopupAdapter can
			// reuse it through getTag.
			rowView = inflater.inflate(R.layout.simple_list_item_point, null);
			rowView.setOnClickListener(this);
			titleView = (TextView) rowView.findViewById(R.id.text);
			checkView = (ImageView) rowView.findViewById(R.id.check);
			iconView = (ImageView) rowView.findViewById(R.id.text_icon);
			iconView.setVisibility(View.GONE);
			checkView.setVisibility(View.GONE);
			rowView.setTag(this);
		}

		public View getView() {
			return rowView;
		}

		public void bind(int index) {
			this.position = index;
			// Re-reads the stored sort type so that the check mark appears only on the row whose
			// index equals it.
			sortType = settings.getInt(
					NQSPFManager.EnumJallaRen.soft_uninstall_sort_type);
			SortOption sortOpt = (SortOption) sortOptions.get(position);
			if (sortOpt != null) {
				titleView.setText(sortOpt.getTitle());
				if (sortType == position) {
					checkView.setVisibility(View.VISIBLE);
				} else {
					checkView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onClick(View v) {
			setSortType(position);
		}
	}
	
	private void setSortType(int type) {
		// Choosing the current sort only closes the popup; any other choice is stored, clears the
		// all-checked state and requests a reload, and sortApps then reads the new type from
		// settings.
		if (sortType == type) {
			popupWindow.dismiss();
			return;
		}
		sortType = type;
		settings.putInt(NQSPFManager.EnumJallaRen.soft_uninstall_sort_type, type);
		popupWindow.dismiss();
		progressBar.setVisibility(View.VISIBLE);
		if (allChecked) {
			allChecked = false;
			checkAllIcon.setImageResource(
					R.drawable.icon_checkbox_unchecked);
		}
		updateUninstallButton();
		startLoadTask();
	}
	
	class PopupAdapter extends ViewProvider {

		private LayoutInflater inflater = null;

		public PopupAdapter(Context c) {
			super(c);
			inflater = LayoutInflater.from(c);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// A holder is created only when there is no view to recycle; a recycled view already
			// carries its holder as the tag.
			if (rowView == null) {
				PopupItemHolder item = new PopupItemHolder(inflater);
				rowView = item.getView();
			}
			PopupItemHolder holder = (PopupItemHolder) rowView.getTag();
			holder.bind(position);
			return rowView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the threat banner on every return to the screen, showing the total untreated
		// count.
		if (CommonMethod.hasAnyResult(appContext)) {
			threatView.setVisibility(View.VISIBLE);
			threatText.setText(getResources().getString(
					R.string.scan_untreated_events,
					String.valueOf(CommonMethod.getTotalCount(appContext))));
		} else {
			threatView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onReceive(Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
			Uri uri = intent.getData();
			// The scheme-specific part of the package: URI is the removed package's name.
			String pkgName = uri.getSchemeSpecificPart();
			onPackageRemoved(pkgName);
		}
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// Returning false without calling super keeps generic motion events from being dispatched
		// to the window.
		return false;
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		// Likewise, key shortcut events are reported unhandled and are not passed on.
		return false;
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}
	
	private void unregisterPackageMonitor() {
		if (packageMonitor != null) {
			// Nulling the field makes a second call do nothing.
			packageMonitor.unregister();
			packageMonitor = null;
		}
	}
	
	private void rescanSelected() {
		// Uninstalls whatever is now first in the selection, so each removal starts the next until
		// the list is empty.
		if (selectedApps != null && selectedApps.size() > 0) {
			scanPackage(selectedApps.get(0).getLabel());
		}
	}
	
	private void scanPackage(String pkgName) {
		ScanCommon.uninstallApp(-1, pkgName, appContext, this);
	}
}
