/*
 * Selectable variant of the connection list: each entry carries a check state, the title shows
 * total traffic, and a label shows how many entries are listed. On resume it refreshes the native
 * connection table, posts the refresh runnable and rebuilds the list without cloud data. Clicking
 * a row toggles that item. The confirm button passes the non-empty selection to runWithSelection,
 * which moves this app's own entry last and runs WidgetUpdateTask behind a spinner dialog. The
 * close button finishes the activity. onClick also handles ids for a choice dialog and for
 * toggling every item.
 */
package com.jallaren.antivirus.net.netconnection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.trafficmonitor.TrafficHelper;
import com.jallaren.antivirus.trafficmonitor.TrafficRecord;
import com.jallaren.antivirus.widget.AvWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists the applications that currently hold network connections and lets
 * the user select some of them.
 */
public class CurrentNetAppWidget extends ListActivity implements View.OnClickListener {
	/**
	 * Set in onCreate, and cleared in onDestroy only while it still refers to this instance.
	 */
	public static Activity currentActivity = null;

	CurrentNetAppWidget self = null;
	ListView appListView;
	Button confirmButton;
	Button closeButton;
	ChoiceAdapter adapter;
	private TextView countText;

	/**
	 * Posted in onResume and removed in onPause.
	 */
	private Runnable refreshTask = new RefreshWidgetRunnable(this);
	Handler handler = new Handler();
	PermissionQuery permissionInfo;
	private ArrayList installedApps;
	private ArrayList matchedApps;
	private ArrayList matchedList;
	/**
	 * Static and assigned in onCreate; buildAppList depends on it.
	 */
	private static PackageManager packageManager = null;
	/**
	 * Flipped by toggleAll, which then applies the new value to every item, so repeated calls
	 * alternate between all checked and all unchecked.
	 */
	private boolean allSelected = false;
	JNIInterface jni = null;
	/**
	 * Index of the preselected item in the choice dialog; initConfig sets it to 2.
	 */
	int choice = 0;

	/**
	 * Moves this application's own entry to the end of the selection and
	 * starts the update task with a progress dialog.
	 */
	private void runWithSelection(ArrayList selected) {
		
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
		
		// Moving the entry last turns [self, A] into [A, self], so this app is processed after the
		// others.
		if(found){
			selected.remove(antivirus);
			selected.add(antivirus);
		}
		final ProgressDialog pd = showProgressDialog();
		new WidgetUpdateTask(this, this, selected, pd).execute();
	}

	/**
	 * populate UI elements to Activity
	 */
	private void initViews() {
		appListView = getListView();
		confirmButton = (Button) findViewById(R.id.main_set_btn);
		closeButton = (Button) findViewById(R.id.main_close_btn);
		confirmButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Builds the connection list, shows its size and fills the list view.
	 */
	final void refreshAdapter() {
		final ArrayList systemList = buildAppList();
		// Shows the number of entries, e.g. 5 when there are five traffic records.
		countText.setText(getString(R.string.net_app_count, systemList.size()));
		countText.setTextColor(Color.WHITE);
		adapter = new ChoiceAdapter(this, this, systemList);
		appListView.setAdapter(adapter);
	}

	/**
	 * Sets up the query for applications holding the internet permission
	 * and the default choice.
	 */
	private void initConfig() {
		permissionInfo = new PermissionQuery();
		permissionInfo.type = 7;
		permissionInfo.name = "android.permission.INTERNET";
	    choice = 2;
	}

	/** Called with the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first so that the connection queries in onResume can use it.
		jni = new JNIInterface();
		AvWidget.init(this);
		// Requested before setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.am_layout_selectable);
		this.countText = (TextView) findViewById(R.id.main_info);

		currentActivity = this;
		self = this;
		packageManager = getPackageManager();

		initViews();
		initConfig();

		// Computed once at creation; the title is not updated on resume.
		showTotalTraffic();
	}

	/** release resource while activity destroy. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appListView = null;
		confirmButton = null;
		closeButton = null;
		adapter = null;
		self = null;
		if (currentActivity == this)
			currentActivity = null;
		matchedList = null;
		matchedApps = null;
		installedApps = null;
		// freeAll runs only when jni exists, and the field is nulled in either case.
		if(jni != null)
			jni.freeAll();
		jni = null;
		permissionInfo = null;
		countText = null;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		if(adapter == null)
			return;

		// The item and its row checkbox are flipped together so they stay in step. This relies on
		// the row's tag being a ViewHolder.
		AppItem item = adapter.getAppItem(position);
		item.setChecked(!item.isChecked(this));
		((ViewHolder) view.getTag()).checkBox.toggle();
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
		// The native table is refreshed before refreshAdapter reads connection status by index.
		jni.RefreshConnection();
		reload();
		handler.post(refreshTask);
		refreshAdapter();
	}

	/** Shows the total traffic in the activity title. */
	private void showTotalTraffic() {
		// The title reads the app name, a colon and the formatted total, e.g. "Name: 12 MB" if
		// NetUtil.format returns "12 MB".
		final long total = NetUtil.total(this);
		final String traffic = NetUtil.format(total);
		setTitle(String.format("%s: %s", getString(R.string.app_name),
				traffic));
	}

	/**
	 * Toggles the check state of all items in the list.
	 */
	private void toggleAll() {
		allSelected = !allSelected;

		final ListView listView = appListView;
		int count = listView.getCount();

		// Every item in the adapter gets the new state, including rows that are not on screen.
		for (int i = 0; i < count; i++) {
			AppItem item = (AppItem) listView.getItemAtPosition(i);
			item.setChecked(allSelected);
		}

		int visibleCount = listView.getChildCount();
		// Only rows that currently exist as child views can have their checkbox set directly.
		for (int i = 0; i < visibleCount; i++) {
			View view = listView.getChildAt(i);
			CheckBox cb = (CheckBox) view.findViewById(R.id.main_check);
			cb.setChecked(allSelected);
		}
	}

	/**
	 * Shows the single-choice dialog with the current choice selected.
	 */
	private void showChoiceDialog() {
		// The current choice is preselected, and ChoiceListener handles a pick.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(
				R.string.net_app_forbidden_title).setSingleChoiceItems(
				R.array.choice_list, choice, new ChoiceListener(this))
				.setNegativeButton(android.R.string.cancel,
						new WidgetCancelListener(this)).show();
	}

	private void confirmSelection() {
		ArrayList selected = adapter.getSelected();
		// A null or empty selection only shows a toast; nothing runs.
		if (selected == null || selected.size() == 0) 
			Toast.makeText(getApplicationContext(), R.string.Unset_NetProtect,
					Toast.LENGTH_SHORT).show();
        else
    		runWithSelection(selected);
	}

	public void reload() {
	}

	public ArrayList getMatchedApps() {
		// Here matchedApps holds the permission query result, and matchedList holds the returned
		// matches.
		matchedApps = new ArrayList();
		matchedApps = NetUtil.filter(self, permissionInfo);
		int num2 = matchedApps.size();

		installedApps = buildAppList();
		int num1 = installedApps.size();

		matchedList = new ArrayList();
		// Each connected entry is compared with each permission entry, and a permission entry is
		// added at most once.
		for (int i = 0; i < num1; i++) {
			AppItem currentApp = (AppItem) installedApps.get(i);
			for (int j = 0; j < num2; j++) {
				AppItem temp = (AppItem) matchedApps.get(j);
				// Any pairing of label and package name matches, and each app is added only
				// once.
				if ((currentApp.label.equals(temp.label)
						|| currentApp.label.equals(temp.packageName)
						|| currentApp.packageName.equals(temp.label)
						|| currentApp.packageName.equals(temp.packageName))
						&& !matchedList.contains(temp)) {
					matchedList.add(matchedApps.get(j));
				}
			}
		}
		return matchedList;
	}

	private ArrayList buildAppList() {
		ArrayList selectedList = new ArrayList();
		List<TrafficRecord> trafficList = TrafficHelper.query(this, jni);
		Map<Integer, ApplicationInfo> uidMap = new HashMap<Integer, ApplicationInfo>();
		List<ApplicationInfo> appList = packageManager.getInstalledApplications(0);
		for (ApplicationInfo appInfo : appList)
		{
			uidMap.put(appInfo.uid, appInfo);
		}
			
		int count = trafficList.size();

		for (int i = 0; i < count; i++) 
		{
			TrafficRecord trafficRecord = trafficList.get(i);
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
				// Looked up by uid; a uid with no installed app leaves appInfo null.
				ApplicationInfo appInfo = (ApplicationInfo)uidMap.get(trafficRecord.uid);
				if (appInfo != null)
				{
					try {
						// On success appInfo is replaced by the refetched info. On
						// NameNotFoundException it keeps the map entry, so the package name below
						// is still set while the label becomes unknown.
						appInfo = packageManager.getApplicationInfo(appInfo.packageName, PackageManager.GET_ACTIVITIES);
						label = appInfo.loadLabel(packageManager).toString();
					} catch (PackageManager.NameNotFoundException e) {
						label = null;
					}
				}
				
				if (label == null || label.length() <= 0)
					label = getString(R.string.app_label_unknown);
				
				// The same index i is used for the traffic record and the native connection
				// status.
				String conn = jni.GetConnectionStatus(i);
				AppItem app = new AppItem();
				// uids without an installed application are shown as system
				app.packageName = appInfo != null ? appInfo.packageName : "system";
				app.label = label;
				app.connectionStatus = conn;
				app.uid = trafficRecord.uid;
				selectedList.add(app);
			}
		}
	
		return selectedList;
	}

	private final ProgressDialog showProgressDialog() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgress(0);
		progressDialog.setMessage("");
		progressDialog.setTitle(R.string.progress_title_update);
		// A spinner, unlike the horizontal bar in CurrentNetApp, so no progress count is shown.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progressDialog;
	}

	@Override
	public void onClick(View v) {
		// Only the confirm and close buttons are registered in initViews.
		switch (v.getId()) {
		case R.id.main_btn:
			showChoiceDialog();
			break;
		case R.id.main_all:
			toggleAll();
			break;
		case R.id.main_set_btn:
			confirmSelection();
			break;
		case R.id.main_close_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
