/*
 * Activity that lists the applications holding network connections, adds cloud descriptions and
 * scores, and lets the user apply an update to a selection. On resume it refreshes the native
 * connection table, posts the refresh runnable and rebuilds the list. The action button is shown
 * only when traffic records exist and the list is not empty. buildAppList turns each traffic
 * record into an entry, and uid 0 becomes the system entry. populateAdapter merges cloud data into
 * those entries and sorts them. updateWithSelection moves this app's own entry last and runs
 * UpdateTask behind a progress dialog.
 */
package com.jallaren.antivirus.net.netconnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudAppInfo;
import com.jallaren.antivirus.cloud.model.CloudRecordStore;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.trafficmonitor.TrafficHelper;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.jallaren.antivirus.trafficmonitor.TrafficRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists the applications that currently hold network connections.
 */
public class CurrentNetApp extends ListActivity implements View.OnClickListener {
	/**
	 * Set in onCreate, and cleared in onDestroy only while it still refers to this instance, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static Activity currentActivity = null;

	CurrentNetApp self = null;
	private ListView listView;
	private Button actionButton;
	AppListAdapter adapter;

	com.jallaren.antivirus.trafficmonitor.TrafficMonitor trafficMonitor;
	/**
	 * Loaded once in onCreate; while it is null, populateAdapter shows the list without cloud
	 * data.
	 */
	private List cloudList;
	Comparator comparator = new AppComparator(this);

	/**
	 * Posted in onResume and removed in onPause, so it does not keep running while the activity is
	 * paused.
	 */
	private Runnable refreshTask = new RefreshRunnable(this);
	Handler handler = new Handler();
	private PermissionQuery permissionInfo;
	private ArrayList installedApps;
	private ArrayList matchedApps;
	private ArrayList serviceApps;
	/**
	 * Static and assigned in onCreate; buildAppList depends on it having been set.
	 */
	private static PackageManager packageManager = null;
	/**
	 * Created in onCreate, used for all connection queries, and freed and nulled in onDestroy.
	 */
	JNIInterface jni;

	/**
	 * Moves this application's own entry to the end of the selection and
	 * starts the update task with a progress dialog.
	 */
	final void updateWithSelection(ArrayList selected) {

        // The loop swaps in the selection's own object for this app's package, so the remove call
        // below drops that exact item.
        AppItem antivirus = AppLookup.find(this);
	
		boolean found = false;
		for(Iterator iterator = selected.iterator(); iterator.hasNext();){
			AppItem appItem = (AppItem)iterator.next();
			if(appItem.packageName.equals(antivirus.packageName)){
				antivirus = appItem;
				found = true;
				break;
			}
		}
		
		// The entry is moved to the end, so [self, A, B] becomes [A, B, self] and this app is
		// updated after the others.
		if(found){
			selected.remove(antivirus);
			selected.add(antivirus);
		}
		final ProgressDialog pd = showConfirmDialogProgress();
		// The dialog is only created here; showing and dismissing it is left to UpdateTask.
		new UpdateTask(this, this, selected, pd).execute();
	}

	/**
	 * populate UI elements to Activity
	 */
	private void initViews() {
		listView = getListView();
		actionButton = (Button) findViewById(R.id.main_set_btn);
		actionButton.setOnClickListener(this);
	}

	/**
	 * Builds the connection list, merges the cloud description and score
	 * into it and shows it sorted.
	 */
	final void populateAdapter() {
		final ArrayList apps = new ArrayList();

		// get applications with network connections
		final ArrayList appList = buildAppList();
		// With no cloud records, the connection list is shown exactly as built.
		if(cloudList == null)
			apps.addAll(appList);
		else{
			for(Iterator iterator = appList.iterator(); iterator.hasNext();){
				AppItem appItem = (AppItem)iterator.next();
				
				boolean matchedWithCloud = false;
				for(Iterator it = cloudList.iterator(); it.hasNext();){
					CloudAppInfo cloudAppInfo = (CloudAppInfo)it.next();
					// Package names are compared ignoring case, so "com.Example.app" matches
					// "com.example.app". The first match supplies both description and score, and
					// items without a match are added unchanged and logged.
					if(appItem.packageName.equalsIgnoreCase(cloudAppInfo.getPackageName())){
						appItem.setDescription(cloudAppInfo.getCloudDesc());
						appItem.setScore(cloudAppInfo.getCloudLevel());
						
						apps.add(appItem);
						
						matchedWithCloud = true;
						break;
					}
				}
				
				if(matchedWithCloud)
					continue;
				
				apps.add(appItem);
				
				LogUtils.logVerbose("NetConnecting", "pkg = " + appItem.packageName + "; desc = " + appItem.getDescription() 
						+ ";score = " + appItem.getScore());
			}
		}
		Collections.sort(apps, comparator);
		// A new adapter replaces the old one on every call, so this runs on each resume.
		adapter = new AppListAdapter(this, this, apps, trafficMonitor);
		listView.setAdapter(adapter);
	}

	/**
	 * Sets up the query for applications holding the internet permission.
	 */
	private void initConfig() {
		// Consumed by NetUtil.filter in getMatchedApps.
		permissionInfo = new PermissionQuery();
		permissionInfo.type = 7;
		permissionInfo.name = "android.permission.INTERNET";
	}

	/** Called with the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.am_layout);
        jni = new JNIInterface();
		
		cloudList = CloudRecordStore.loadRecords(this);

		currentActivity = this;
		self = this;
		packageManager = getPackageManager();
		
		trafficMonitor = new TrafficMonitor(this, false);

		final TextView countText = (TextView) findViewById(R.id.main_info);
		countText.setText(R.string.line_tag2);

		// Needs the layout set above, because it looks up the button by id.
		initViews();
		initConfig();
	}

	/** release resource while activity destroy. */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each resource is released and then nulled, so a second release cannot happen on the same
		// object.
		if (trafficMonitor != null) {
			trafficMonitor.release();
			trafficMonitor = null;
		}
		
		if(jni != null){
			jni.freeAll();
			jni = null;
		}

		listView = null;
		actionButton = null;
		adapter = null;
		self = null;
		if (currentActivity == this)
			currentActivity = null;
		matchedApps = null;
		serviceApps = null;
		installedApps = null;
		permissionInfo = null;

		cloudList = null;
	}

	/**
	 * Opens the details of the clicked application unless it is the system entry.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		if(adapter == null)
			return;

		AppItem item = (AppItem) list.getItemAtPosition(position);
		Intent intent = new Intent(this, ApkInfoActivity.class);
		intent.putExtra("package_name", item.packageName);
		intent.putExtra("apk_name", item.label);
		// The system entry has no package details to show, so the intent is built but not started
		// for it.
		if(!"system".equalsIgnoreCase(item.packageName))
			this.startActivity(intent);
	}

	/** Called while activity Pause, remove refresh callback. */
	@Override
	protected void onPause() {
		handler.removeCallbacks(refreshTask);
		super.onPause();
	}

	/** Called while activity Resume */
	@Override
	protected void onResume() {
		super.onResume();
		// The native table is refreshed before populateAdapter, so buildAppList reads the current
		// connections.
		jni.RefreshConnection();
		reload();
		handler.post(refreshTask);
		populateAdapter();
		
		// Traffic records are queried again, separately from buildAppList. The adapter is non-null
		// here because populateAdapter has just set it.
		boolean hasWebSite = TrafficHelper.query(this, jni).size() > 0;
		if(hasWebSite && adapter.getItems().size() > 0)
			actionButton.setVisibility(android.view.View.VISIBLE);
		else
			actionButton.setVisibility(android.view.View.GONE);
	}

	/**
	 * Asks for confirmation for the selected applications, or tells the user
	 * that nothing is selected.
	 */
	private void showConfirmDialog() {
		ArrayList selected = adapter.getSelected();
		int size = 0;
		
		// A null selection counts as empty and produces the toast instead of the dialog.
		if(selected != null)
			size = selected.size();
		
		if(size != 0){
			// The message is formatted with the selection count, e.g. 3 selected items fill the
			// placeholder with 3.
			new AlertDialog.Builder(this)
			.setTitle(R.string.line_tag4)
			.setMessage(getString(R.string.restore_continue, adapter.getSelected().size()))
			.setNegativeButton(R.string.int_otherClear_cancle, new CancelListener(this))
			.setPositiveButton(R.string.wenhou_Ok, new ConfirmListener(this)).show();
		}
		else
			Toast.makeText(getApplicationContext(), R.string.Unset_NetProtect, Toast.LENGTH_SHORT).show();
	}

	public void reload() {
	}

	/**
	 * Returns the internet-permission applications that match a currently
	 * connected application.
	 */
	public ArrayList getMatchedApps() {
		// Combines two lists: apps from the permission query and apps with current connections.
		serviceApps = new ArrayList();
		serviceApps = NetUtil.filter(self, permissionInfo);
		int num2 = serviceApps.size();

		installedApps = buildAppList();
		int num1 = installedApps.size();

		matchedApps = new ArrayList();
		// The loops compare every connected entry with every service entry. For example, two
		// connected entries both matching service app X still add X once, because of the contains
		// check.
		for (int i = 0; i < num1; i++) {
			AppItem currentApp = (AppItem) installedApps.get(i);
			for (int j = 0; j < num2; j++) {
				AppItem temp = (AppItem) serviceApps.get(j);
				// Any pairing of label and package name counts as a match. Each service app is
				// added only once.
				if ((currentApp.label.equals(temp.label)
						|| currentApp.label.equals(temp.packageName)
						|| currentApp.packageName.equals(temp.label)
						|| currentApp.packageName.equals(temp.packageName))
						&& !matchedApps.contains(temp)) {
					matchedApps.add(serviceApps.get(j));
				}
			}
		}
		return matchedApps;
	}

	private ArrayList buildAppList() {
		// Builds one entry per traffic record, in record order.
		ArrayList selectedList = new ArrayList();
		List<TrafficRecord> trafficList = TrafficHelper.query(this, jni);
		Map<Integer, ApplicationInfo> uidMap = new HashMap<Integer, ApplicationInfo>();
		// Keyed by uid, so when several apps share a uid only the last one put is kept.
		List<ApplicationInfo> appList = packageManager.getInstalledApplications(0);
		for (ApplicationInfo appInfo : appList)
		{
			uidMap.put(appInfo.uid, appInfo);
		}
			
		int count = trafficList.size();

		// The same index i selects the traffic record and the native connection status.
		for (int i = 0; i < count; i++) 
		{
			TrafficRecord trafficRecord = trafficList.get(i);
			// uid 0 becomes the system entry, which gets no connection status.
			if (trafficRecord.uid == 0)
			{
				AppItem app = new AppItem();
				app.packageName = "system";
				app.label = getString(R.string.app_label_system);
				app.uid = trafficRecord.uid;
				selectedList.add(app);
			}
			else
			{	
				String label = null;
				String packagename = null;
				ApplicationInfo appInfo = uidMap.get(trafficRecord.uid);
				if (appInfo != null)
				{
					try {
						packagename = appInfo.packageName;
						// The refetched info is used only for the label. If the package has gone,
						// the label falls back to unknown while the package name already read is
						// kept.
						appInfo = packageManager.getApplicationInfo(appInfo.packageName, PackageManager.GET_ACTIVITIES);
						label = appInfo.loadLabel(packageManager).toString();
					} catch (PackageManager.NameNotFoundException e) {
						label = null;
					}
				}
				
				// An unmatched uid ends up labeled unknown with package "system", so clicking it
				// opens nothing.
				if (label == null || label.length() <= 0)
					label = getString(R.string.app_label_unknown);
				if (packagename == null || packagename.length() <= 0)
					packagename = "system";
				
				String conn = jni.GetConnectionStatus(i);
				AppItem app = new AppItem();
				app.packageName = packagename;
				app.label = label;
				app.connectionStatus = conn;
				app.uid = trafficRecord.uid;
				selectedList.add(app);
			}
		}

		return selectedList;
		
	}


	/**
	 * Returns an unshown dialog with a horizontal bar starting at 0, which updateWithSelection
	 * passes to UpdateTask.
	 */
	private final ProgressDialog showConfirmDialogProgress() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgress(0);
		progressDialog.setMessage("");
		progressDialog.setTitle(R.string.progress_title_update);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		return progressDialog;
	}
	
	/**
	 * respond the button click event
	 */
	@Override
	public void onClick(View v) {
		// Only the action button is registered in initViews; any other id is ignored.
		switch (v.getId()) {
		case R.id.main_set_btn:
			showConfirmDialog();
			break;
		default:
			break;
		}
	}
}
