/*
 * An activity that finds installed non-system apps requesting android.permission.RECORD_AUDIO,
 * shows them sorted by label, and lets the user uninstall each one. onCreate sets up the views and
 * a package-removed receiver, then loadApps starts LoadAppsTask. The task scans packages off the
 * UI thread, sorts them into its own list, and onPostExecute appends that list to apps. apps is
 * the same list object the adapter reads, and onReceive removes uninstalled packages from it
 * through the adapter.
 */
package com.jallaren.antivirus.antieavesdrop.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.common.AppInfoUtil;
import broadcast.BroadcastListener;
import memory.MemoryInfo;
import app.applist.AppInfo;
import packages.PackageListUtil;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.util.AsyncTask;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.broadcastmonitor.CBroadcastMonitor;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AntiEavesdropGetRecordAppActivity extends BaseActivity implements BroadcastListener {
	

	private ListView appListView;
	private PackageManager packageManager;
	private RecordAppAdapter adapter;
	/**
	 * apps is handed to the adapter as its backing list, so adding to it or removing from it
	 * changes what the ListView shows after a notify; packageInfos is only cleared in onDestroy.
	 */
	private List apps, packageInfos;
	private String ownPackageName;

	private TextView titleView;
	private TextView appNumView;
	private View lineView;
	
	private int appCount;
	
	private CBroadcastMonitor broadcastMonitor = null;
	private LoadAppsTask loadTask;
	private ProgressBar progressBar = null;
	
	private class AppViewHolder {
		ImageView iconView;
		TextView nameView;
		ImageView uninstallButton;
		ImageView whitelistIcon;
	}
	
    /**
     * Holds the activity's apps list by reference rather than a copy, and synchronizes its list
     * accessors on the adapter instance.
     */
    private class RecordAppAdapter extends BaseAdapter {   
        private List  apps;
		private Context context;
		private ApplicationInfo appInfo;
		private PackageManager packageManager;
		private LayoutInflater inflater;       
		
        public RecordAppAdapter(Context context, PackageManager packageManager, List apps) {
            this.context = context;
            this.apps = apps;
            this.packageManager = packageManager;
            this.inflater = LayoutInflater.from(context);
        }
        

        public synchronized AppInfo getItem(int position) {
			return (AppInfo) apps.get(position);
		}

		public synchronized long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row's AppViewHolder from its tag, so the findViewById lookups run only
		 * when a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			AppViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.antieaves_app_list_item, null);
				viewHolder = new AppViewHolder();
				viewHolder.iconView = (ImageView) convertView.findViewById(
						R.id.package_icon);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.package_name);
				viewHolder.uninstallButton = (ImageView) convertView
						.findViewById(R.id.uninstall_app);
				viewHolder.whitelistIcon = (ImageView) convertView
				            .findViewById(R.id.antieaves_item_gxbwhitelist_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AppViewHolder) convertView.getTag();
			}

			AppInfo appInfo = getItem(position);
			// The loader stores the package name in the label field, so this value is a package
			// name, not a display label.
			String packageName = appInfo.getLabel();
			if (MemoryInfo.isInstalled(context, packageName)){
				try {
					viewHolder.nameView.setText(packageManager.getApplicationInfo(packageName,
							ApplicationInfo.FLAG_SYSTEM)
							.loadLabel(packageManager));
					this.appInfo = packageManager.getApplicationInfo(packageName,
							ApplicationInfo.FLAG_SYSTEM);
					Drawable drawable = this.appInfo.loadIcon(packageManager);
					viewHolder.iconView
							.setBackgroundDrawable(drawable);

				} catch (PackageManager.NameNotFoundException e) {
				
					e.printStackTrace();

				}
			}
			
			// The listener is rebuilt on every bind so that a recycled row uninstalls the package
			// at its current position; it opens the system uninstall screen via ACTION_DELETE with
			// a "package:" URI and reports event "12404".
			viewHolder.uninstallButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri packageUri = Uri.parse("package:" + packageName);
					Intent intent = new Intent(Intent.ACTION_DELETE,
							packageUri);
					startActivityLogged(AntiEavesdropGetRecordAppActivity.this, intent);
					EventReporter.report(context, "12404", packageName);
				}
			});
			// Visibility is changed only when AppInfoUtil.isIconAvailable passes; the compared
			// value is whatever AppInfoUtil.getAppType returned during loading.
			if (AppInfoUtil.isIconAvailable(viewHolder.whitelistIcon)) {
				if (appInfo.getTargetSdk()== 2) {
					viewHolder.whitelistIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.whitelistIcon.setVisibility(View.GONE);
				}
			}
		
			return convertView;
		}
	
		public synchronized void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		/**
		 * With notify false, the caller must call notifyDataSetChanged later, or the ListView
		 * keeps showing the removed row.
		 */
		public synchronized void removeApp(AppInfo appInfo, boolean notify) {
			this.apps.remove(appInfo);
			if (notify)
				notifyDataSetChanged();
		}

		public synchronized int getCount() {
			return this.apps.size();
		}

	}

	// Logs the call before starting the activity; a null intent is ignored.
	private static void startActivityLogged(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

    /**
     * packageManager and ownPackageName are set before loadApps because the background scan reads
     * both; initViews must run first because loadApps and the task use appListView and
     * progressBar.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antieaves_record_app);

		packageManager = getPackageManager();		
		ownPackageName = getPackageName();
		initViews();
		registerPackageReceiver();
		loadApps();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregistering first stops removal broadcasts from touching the lists cleared below; the
		// background task fills its own lists and does not touch these.
		unregisterPackageReceiver();
		
		if(packageInfos != null){
			packageInfos.clear();
			packageInfos = null;
		}
		
		if(apps != null){
			apps.clear();
			apps = null;
		}
	}
	
	private void initViews() {
		lineView = findViewById(R.id.line);
		
		titleView = (TextView) findViewById(R.id.activity_name);
		appNumView = (TextView) findViewById(R.id.app_num_msg);
		appListView = (ListView) findViewById(R.id.record_app_list);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		
		titleView.setText(getResources().getString(R.string.antieavesdrop_record_permisson));
		appNumView.setText(getResources().getString(R.string.antieavesdrop_record_app_num,
				0));
	}
	
	private void registerPackageReceiver() {
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		
		broadcastMonitor = new CBroadcastMonitor(this, packageFilter, this);
		broadcastMonitor.register();
	}
	
	private void unregisterPackageReceiver() {
		if(broadcastMonitor != null){
			broadcastMonitor.unregister();
			broadcastMonitor = null;
		}
	}

	/**
	 * Each call creates a fresh empty list and adapter, but a new task starts only when loadTask
	 * is null, so calling this again while a load is running leaves the new list empty.
	 */
	public void loadApps(){
		apps = new ArrayList();
		adapter = new RecordAppAdapter(mContext, packageManager, apps);
		appListView.setAdapter(adapter);
		if(loadTask == null){
			loadTask = new LoadAppsTask();
			loadTask.execute();
		}
	}
	
	/**
	 * onPreExecute shows the spinner, doInBackground scans and sorts, onProgressUpdate refreshes
	 * the adapter, and onPostExecute publishes the results and clears loadTask.
	 */
	private class LoadAppsTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread, so it fills and sorts its own list, which onPostExecute hands
			// to the adapter's list.
			List infos = collectRecordAudioPackages(new ArrayList());
			List loaded = new ArrayList();
			// apps is set to null by onDestroy, so these checks let the loop skip or stop once the
			// activity has been torn down.
			if(apps != null){
				for (Object obj : infos) {
					AppInfo appInfo = new AppInfo();
					PackageInfo packageInfo = (PackageInfo)obj;
					appInfo.setPackageInfo(packageInfo);
					appInfo.setLabel(packageInfo.packageName);
					appInfo.setTargetSdk(AppInfoUtil.getAppType(mContext, packageInfo.packageName));
					if(apps == null)
						break;
					loaded.add(appInfo);
				}
			}

			// When the activity no longer exists, params is returned instead of the list, and
			// onPostExecute makes its own isActivityExist check before touching any views.
			if (!isActivityExist) {
				return params;
			}

			// Labels are loaded from PackageManager on every comparison and compared with a
			// Chinese-locale Collator, so entries are ordered by that locale's collation rules
			// rather than by plain char codes.
			Comparator comparator = new Comparator() {

				public int compare(Object object1, Object object2) {
					return compareAppInfo((AppInfo) object1,
							(AppInfo) object2);
				}

				public int compareAppInfo(AppInfo object1, AppInfo object2) {
					String s1 = object1.getPackageInfo().applicationInfo
							.loadLabel(packageManager).toString();
					String s2 = object2.getPackageInfo().applicationInfo
							.loadLabel(packageManager).toString();
					return Collator.getInstance(Locale.CHINESE).compare(s1, s2);
				}

			};

			Collections.sort(loaded, comparator);
			// This only triggers a refresh of the adapter on the UI thread; the sorted entries
			// reach apps later, in onPostExecute.
			publishProgress(apps);
			return loaded;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (!isActivityExist) {
				return;
			}
			// The result is appended rather than assigned, so the adapter, which holds this same
			// list, sees the new entries.
			apps.addAll((List) result);
			
			if(apps.size() > 0){
				lineView.setVisibility(View.VISIBLE);
			}else{
				lineView.setVisibility(View.GONE);
			}
			
			progressBar.setVisibility(View.GONE);
			appCount = apps.size();
			appNumView.setText(getResources().getString(R.string.antieavesdrop_record_app_num,
					appCount));
			appListView.setAdapter(adapter);
			// Clearing the reference lets a later loadApps call start a new scan.
			loadTask = null;
		}

		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onReceive(Intent data) {
		// Removals that are part of an app update carry EXTRA_REPLACING and are ignored, so an
		// updated app stays in the list.
		if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(data.getAction())
				&& !data.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			// For a "package:" data URI, the scheme-specific part is the package name, which
			// matches the value stored in each AppInfo's label.
			String packageName = data.getData().getSchemeSpecificPart();
			// Counts are re-read after each removal, so the displayed number tracks apps.size()
			// through the adapter's shared list.
			for (int i = 0; i < apps.size(); i++) {				
				if (((AppInfo) apps.get(i)).getLabel().equals(packageName)) {
					adapter.removeApp((AppInfo) apps.get(i), true);
					
					appNumView
					.setText(getResources().getString(
							R.string.antieavesdrop_record_app_num, apps.size()));

				}
			}
		}
	}
	
	/**
	 * Clears the list passed in and fills it with PackageInfo objects fetched with
	 * GET_PERMISSIONS, which is what populates requestedPermissions.
	 */
	private List collectRecordAudioPackages(List apps) {
		apps.clear();
		for (PackageInfo packInfo1 : (List<PackageInfo>) PackageListUtil.getInstalledPackages(mContext)) {
			String dir = packInfo1.applicationInfo.publicSourceDir;
			// Apps are skipped when their publicSourceDir path contains "system" anywhere, for
			// example a path under /system/app.
			if (dir.indexOf("system") == -1) {
				try {
					PackageInfo packageInfo = packageManager.getPackageInfo(
							packInfo1.packageName, PackageManager.GET_PERMISSIONS);
					// Skips this app's own package so that it never lists itself.
					if (packageInfo.packageName.equals(ownPackageName)) {
						continue;
					}
					String[] permissions = packageInfo.requestedPermissions;
					if (permissions != null) {
						// Permission names are compared case-insensitively, and each matching
						// entry adds this PackageInfo to the result.
						for (int k = 0; k < permissions.length; k++) {
							if (permissions[k]
									.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
								apps.add(packageInfo);
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		System.gc();
		return apps;
	}
}
