/*
 * Lists installed, launchable, non-system apps so the user can add them to one of three protection
 * categories, chosen by the "contenttag" extra (100, 200 or 300). onCreate calls initTitle, which
 * sets the title and loads that category's existing packages into excludedList. It then wires the
 * adapter and runs LoadAppsTask, which publishes each qualifying app as it is found and sorts the
 * list at the end. Toggling an item calls back into onItemToggled, which saves or removes the
 * package in that category on the GalneVia store and reports an event. finish sets result code
 * 100.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.AsyncTask;
import com.jallaren.antivirus.util.EventReporter;
import com.melrelix.antivirus20.R;

import app.protection.FinancialAppAdapter;
import app.protection.ItemChangeListener;

import com.jallaren.antivirus.scan.WhiteListManager;

import app.sort.ListSorter;

import app.applist.AppInfo;
import app.galnevia.GalneVia;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ProtectionAddActivity extends BaseActivity implements ItemChangeListener{

    /**
     * Holds appList by reference, so every change to appList needs notifyDataSetChanged.
     */
    private FinancialAppAdapter     adapter;

    private List                    appList;

    private ListView                listView;

    private GalneVia           appManager;

    /**
     * Packages already in the selected category; the loader skips them.
     */
    private List                    excludedList;

    /**
     * Whitelisted packages; the loader skips these as well.
     */
    private List                    ignoredPackages;

    /**
     * Category selector: 100 maps to category 1, 200 to 4 and 300 to 2; stays 100 when the extra
     * is absent.
     */
    private int contentTag = 100;
    
    private TextView emptyTip = null;
    
    /**
     * Loads the installed non-system applications that can be launched and
     * are not already in the current protection list.
     */
    private class LoadAppsTask extends AsyncTask<Void, AppInfo, Void> {

        /**
         * Runs on the UI thread through onProgressUpdate; after onDestroy nulls appList, late
         * updates are dropped.
         */
        protected void addApp(AppInfo... values) {
            if (appList != null) {
                AppInfo appInfo = values[0];
                appList.add(appInfo);
                adapter.notifyDataSetChanged();
            }
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Traverse all installed apps
            try {
                PackageManager pkgMngr = getPackageManager();
                List<ApplicationInfo> installedApps = pkgMngr.getInstalledApplications(0);
                // The label lets the inner loop over excludedList jump straight to the next
                // installed app.
                appLoop: for (ApplicationInfo appInfo : installedApps) {
                    if (isCancelled()) {
                        return null;
                    }
                    // Apps with FLAG_SYSTEM set are skipped, so only user-installed apps are
                    // considered.
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                        if (CommonMethod
                                .containsPackageName(appInfo.packageName, ignoredPackages)) {
                            continue;
                        }

                        if (appInfo.packageName.equals("com.melrelix.antivirus20")) {
                            continue;
                        }

                        for (GalneVia.PackageRecord item : (List<GalneVia.PackageRecord>) excludedList) {
                            if (appInfo.packageName.equals(item.packageName)) {
                                continue appLoop;
                            }
                        }

                        // Apps with no launcher entry are skipped.
                        Intent launchIntent = pkgMngr
                                .getLaunchIntentForPackage(appInfo.packageName);
                        if (launchIntent == null) {
                            continue;
                        }

                        final AppInfo record = new AppInfo(appInfo.packageName, appInfo.loadLabel(
                                pkgMngr).toString());
                        record.setIcon(appInfo.loadIcon(pkgMngr));
                        // Each app goes to the UI thread as soon as it passes the filters, so the
                        // list fills while the scan runs.
                        publishProgress(record);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With no apps, the tip is shown in place of the list.
            if(appList == null || appList.size() == 0){
            	setEmptyState(true);
                return;
            }
            // The list is sorted once, after all items are in.
            ListSorter.sortList(appList, true, String.class);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // Starts each run from an empty list with the list view showing.
            appList.clear();
        	setEmptyState(false);
        }

        @Override
        protected void onProgressUpdate(AppInfo... values) {
            addApp(values);
        }
    }
    
    /**
     * Exactly one of the list and the empty tip is visible at a time.
     */
    private void setEmptyState(boolean emptyState) {

		if (emptyState) {
			listView.setVisibility(View.GONE);
			emptyTip.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyTip.setVisibility(View.GONE);
		}
	}

    /**
     * Must run before LoadAppsTask starts, because the task reads excludedList; only the three
     * known tags set it.
     */
    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.activity_name);
        switch (contentTag) {
        case 100:
            title.setText(R.string.protection_add_protection_financial_safe);
            excludedList = appManager.getPackagesByCategory(1);
            break;
        case 200:
            title.setText(R.string.protection_add_protection_game_safe);
            excludedList = appManager.getPackagesByCategory(4);
            break;
        case 300:
            title.setText(R.string.protection_add_protection_account_safe);
            excludedList = appManager.getPackagesByCategory(2);
            break;
        }
    }
    
    public void finish() {
    	setResult(100);
    	super.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set no the action of the title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protection_add_financial);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appManager = GalneVia.getInstance(mContext);

        ignoredPackages = WhiteListManager.getWhiteList(mContext);

        contentTag = getIntent().getIntExtra("contenttag", contentTag);
        
        initTitle();
        
        appList = new ArrayList();
        adapter = new FinancialAppAdapter(mContext, appList, this);

        listView = (ListView) findViewById(R.id.packageslistView);
        listView.setAdapter(adapter);
        emptyTip = (TextView) findViewById(R.id.protect_add_no_app_tip);

        // Started after the adapter and views exist, because onPreExecute and onProgressUpdate use
        // them.
        new LoadAppsTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With appList nulled, later progress updates do nothing and onPostExecute takes the empty
        // branch.
        if (appList != null) {
            appList.clear();
            appList = null;
        }
        if (excludedList != null) {
            excludedList.clear();
            excludedList = null;
        }
        if (ignoredPackages != null) {
            ignoredPackages.clear();
            ignoredPackages = null;
        }
        adapter = null;
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onItemToggled(Object item) {
        // record.selected is read as the item's new state after the toggle.
        AppInfo record = (AppInfo) item;
        
        String tagString = "2";
        int type = 1;
        // Maps the tag to a store category and an event tag: 100 gives 1 and "1", 200 gives 4 and
        // "3", 300 gives 2 and "2"; any other tag falls back to 1 and "2".
        switch (contentTag) {
        case 100:
        	type = 1;
        	tagString = "1";
            break;
        case 200:
        	type = 4;
        	tagString = "3";
            break;
        case 300:
        	type = 2;
        	tagString = "2";
            break;
        }


        String action = null;
        // Selected items are saved to the category and deselected ones removed; each case reports
        // its own action code.
        if (record.selected) {
            appManager.savePackage(record.getLabel(), type, 1, 1, 1);
            action = "12205";
        } else {
            appManager.removePackage(record.getLabel(), type);
            action = "12208";
        }
        EventReporter.reportEvent(mContext, action, record.getLabel(), tagString);
    }
}
