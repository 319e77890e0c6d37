/*
 * Lists the installed apps that request one chosen permission (contacts, SMS or location, picked
 * by the "right" extra) and shows them in a ListView under a count line. onCreate shows the count
 * passed in the intent, listens for package installs and removals, and starts a worker thread.
 * That thread filters packages through getPackageList and wraps each one in an AppInfo. It then
 * switches to the UI thread to refill the adapter and sends message 1 to the handler, which
 * rewrites the count text and hides the progress bar. isActive is cleared in onDestroy and checked
 * at each stage, so late results are dropped.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.broadcastmonitor.CBroadcastMonitor;
import com.melrelix.antivirus20.R;

import broadcast.BroadcastListener;

import adapter.AppListAdapter;

import packages.PackageListUtil;

import com.jallaren.antivirus.scan.WhiteListManager;

import com.jallaren.antivirus.common.AppInfoUtil;

import app.applist.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Privacy right report.
 */
public class VisitPrivacy extends BaseActivity implements
		BroadcastListener{

	private static final String TAG = "VisitPrivacy";

	/**
	 * Cleared in onDestroy; the loader thread, its UI runnable, the handler and getPackageList
	 * each check it and stop, so work that finishes after destruction touches no views.
	 */
	protected boolean isActive = true;
	/**
	 * Use to refresh the Listview
	 */
	private static class ActivityHandler extends Handler {
		/**
		 * A weak reference, so a queued message does not keep a finished activity reachable; once
		 * it is collected, get() returns null and the message is ignored.
		 */
		WeakReference activityRef;

		ActivityHandler(VisitPrivacy activity) {
			activityRef = new WeakReference(activity);
		}

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			VisitPrivacy visitPrivacy = (VisitPrivacy) activityRef.get();
			if (visitPrivacy != null && visitPrivacy.isActivityExist) {
				// Message 1 is sent only at the end of the UI-thread part of a load, after
				// rightNum has been set to the adapter's size, so the text shows the final count.
				if (msg.what == 1) {
					if (!visitPrivacy.isActive) {
						return;
					}
					LogUtils.logVerbose(TAG, "setAdapter"); //$NON-NLS-1$
					visitPrivacy.updateRightDesc();
					visitPrivacy.progressBar.setVisibility(View.GONE);
				}
			}
		};
	}

	/** ListView */
	private ListView listView;

	/** result of list */
	List packageList;

	/** Number of the reported */
	private int rightNum;

	/** the permission type */
	private String rightType;

	/** the description of thr reported */
	private TextView rightDesc;

	/** Application's package name */
	private String packageName;

	/** Intent */
	private Intent intent;

	/** Adapter */
	private AppListAdapter adapter;

	/** PackageManager */
	private PackageManager packageManager = null;

	/** List to store the applications which can be filtered by the UI */
	private List itemList = new ArrayList();

	/** The application's adapter list which can be filtered by the UI */
	private List adapterItems;

	/** progressBar */
	private ProgressBar progressBar;

	/** Context */
	private Context context;
	
	/** Sub thread refresh ListView */
	private Handler handler = new ActivityHandler(this);

	private CBroadcastMonitor broadcastMonitor = null;
	
	private void registerPackageReceiver() {
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		actionFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		actionFilter.addDataScheme("package"); //$NON-NLS-1$
		broadcastMonitor = new CBroadcastMonitor(this, actionFilter, this);
		broadcastMonitor.register();
	}

	/**
	 * Display the UI
	 */
	private void updateRightDesc() {
		// Picks the format string by rightType and fills in rightNum; any other rightType leaves
		// the text unchanged.
		if (rightType.equals("visit_contacts")) {
			rightDesc.setText(this.getResources().getString(
					R.string.privacy_tab_title_mobile_visit_directories_desc3,
					rightNum));
		} else if(rightType.equals("visit_sms")) {
			rightDesc.setText(
					this.getResources().getString(
							R.string.privacy_tab_title_visit_sms_desc3, 
							rightNum));
		}else if(rightType.equals("visit_location")){
			rightDesc.setText(
					this.getResources().getString(
							R.string.privacy_tab_title_visit_location_desc3, 
							rightNum));
		}
	}
	
	private void unregisterPackageReceiver() {
		if (broadcastMonitor != null) {
			broadcastMonitor.unregister();
			// Nulled so a second call does nothing.
			broadcastMonitor = null;
		}
	}
	
	/** Sub thread */
	private Runnable loadRunnable = new Runnable() {

		public void run() {
			// Runs the package-manager queries off the UI thread.
			List loadedList = getPackageList();
			if (isActive == false) {
				return;
			}
			itemList.clear();

			// A first count from the filtered list; it is replaced by the adapter's size on the UI
			// thread.
			rightNum = loadedList.size(); // number of application which visit
											// the privacy

			ArrayList PackageInfoList = (ArrayList) loadedList;
			Iterator iter = PackageInfoList.iterator();

			while (iter.hasNext()) {
				PackageInfo packageInfo = (PackageInfo) iter.next();
				AppInfo appInfo = new AppInfo();
				appInfo.setPackageInfo(packageInfo);
				appInfo.setLabel(packageInfo.packageName);
				int sdkVersion = AppInfoUtil.getTargetSdk(context,
						packageInfo.packageName);
				appInfo.setTargetSdk(sdkVersion);
				itemList.add(appInfo);
			}
			// The adapter and ListView may only be touched on the UI thread, so the hand-off to
			// adapterItems happens here.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isActive) {
						return;
					}
					// The same adapterItems instance is refilled, so notifyDataSetChanged is
					// enough on later loads.
					adapterItems.clear();
					adapterItems.addAll(itemList);
					// The adapter is created on the first load; reloads triggered by package
					// broadcasts reuse it.
					if (adapter == null) {
						adapter = new AppListAdapter(VisitPrivacy.this,
								context, packageManager, adapterItems);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					rightNum = adapterItems.size();
					LogUtils.logVerbose(TAG, "visit_right_num = " + rightNum); //$NON-NLS-1$
					
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = rightNum;
					handler.sendMessage(msg);
				}
			});

		}

	};

	/**
	 * Sub thread
	 */
	private void loadPackages() {
		// Each call starts a new thread; onReceive avoids starting one while a load is still
		// showing the progress bar.
		new Thread(loadRunnable).start();
	}

	public void onBackPressed() {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this.getApplicationContext();

		// set no the action of the title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(com.melrelix.antivirus20.R.layout.privacy_report_list);

		packageList = new ArrayList();
		adapterItems = new ArrayList();
		packageName = getPackageName();
		packageManager = getPackageManager();

		intent = this.getIntent();
		// Expected to be "visit_contacts", "visit_sms" or "visit_location"; any other value gives
		// an empty list and leaves the count text unchanged.
		rightType = intent.getStringExtra("right");
		rightDesc = (TextView) findViewById(com.melrelix.antivirus20.R.id.privacy_right_desc);
		progressBar = (ProgressBar) findViewById(com.melrelix.antivirus20.R.id.loading);
		Bundle b = intent.getExtras();
		// The launching intent must carry extras; the caller's count is shown at once, before the
		// load finishes.
		rightNum = b.getInt("visit_right_num", 0);

		updateRightDesc();

		listView = (ListView) this
				.findViewById(com.melrelix.antivirus20.R.id.privacy_visit_list);

		isActive = true;
		// Installs and removals trigger a reload through onReceive.
		registerPackageReceiver();
		LogUtils.logVerbose(TAG, "onCreate"); //$NON-NLS-1$

		// Progress-bar visibility doubles as the "load running" flag that onReceive reads; the
		// handler hides it when a load completes.
		progressBar.setVisibility(View.VISIBLE);
		loadPackages();
	}

	protected void onDestroy() {
		// Cleared first so a running loader stops before the lists below are cleared and nulled.
		isActive = false;
		unregisterPackageReceiver();
		if (packageList != null) {
			packageList.clear();
			packageList = null;
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (adapterItems != null) {
			adapterItems.clear();
			adapterItems = null;
		}
		super.onDestroy();
		LogUtils.logVerbose(TAG, "onDestroy"); //$NON-NLS-1$
		System.gc();
	}
	
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onReceive(Intent intent) {
		if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction()) ||
			Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {
	
			// A broadcast that arrives while a load is running does not start a second one.
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
				this.loadPackages();
			}
		}	
	}
	
	/**
	 * Rebuilds and returns the shared packageList instance, which is cleared at the start of each
	 * call.
	 */
	private List getPackageList() {
		LogUtils.logVerbose(TAG, "getList");

		packageList.clear();

		List list = null;
		list = PackageListUtil.getInstalledPackages(context);

		List whitelist = WhiteListManager.getWhiteList(context);

		PackageInfo packageInfo = null;

		String rightTypes[];
		for (Object object : list) {
			packageInfo = (PackageInfo) object;
			if (CommonMethod.containsPackageName(
					packageInfo.packageName, whitelist)) {
				continue;
			}
			// Any app whose source path contains "system" is treated as a system app; for example,
			// a path under /system/app is skipped and one under /data/app is kept.
			if (packageInfo.applicationInfo.publicSourceDir.indexOf("system") != -1) {
				continue;
			}

			try {
				// Fetched again with GET_PERMISSIONS so that requestedPermissions is filled in.
				packageInfo = packageManager.getPackageInfo(packageInfo.packageName,
						PackageManager.GET_PERMISSIONS);
				if (packageInfo.packageName.equals(packageName)) {
					continue;
				}
				// If the activity is gone, the break ends the scan and returns whatever was
				// collected so far.
				if (isActive) {
					rightTypes = packageInfo.requestedPermissions;
					if (rightTypes != null) {
						for (int i = 0; i < rightTypes.length; i++) {
							if (rightType.equals("visit_contacts")) {
								if(packageList != null && rightTypes[i].equalsIgnoreCase("android.permission.READ_CONTACTS")){
									packageList.add(packageInfo);
								}
							} else if (rightType.equals("visit_sms")) {
								if(packageList != null && rightTypes[i].equalsIgnoreCase("android.permission.READ_SMS")){
									packageList.add(packageInfo);
								}
							} else if (rightType.equals("visit_location")) {
								if (rightTypes[i]
										.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")
										|| rightTypes[i]
												.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
									// The contains check keeps an app that requests both coarse
									// and fine location to a single entry.
									if (packageList != null && !packageList.contains(packageInfo)) {
										packageList.add(packageInfo);
									}
								}
							}
						}
					}
				} else {
					break;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return packageList;
	}

}
