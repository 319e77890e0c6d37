/*
 * Lists installed non-system apps that request READ_CONTACTS, each row with its label, icon and an
 * uninstall button, and keeps the list current as packages are removed. onCreate binds the views,
 * then loadApps starts LoadAppsTask. The task gathers matching packages in the background through
 * collectContactPackages, sorts them by label and hands them to the main thread, where they are
 * copied into appList. onPostExecute then shows the divider and the count. A package-removed
 * broadcast reaches onReceive, which drops the matching row from the same appList. appList is
 * therefore the state shared by the task, the adapter and the receiver.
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

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.AsyncTask;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.broadcastmonitor.CBroadcastMonitor;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import app.applist.AppInfo;
import com.jallaren.antivirus.common.AppInfoUtil;
import broadcast.BroadcastListener;
import memory.MemoryInfo;
import packages.PackageListUtil;
import com.jallaren.antivirus.scan.WhiteListManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 请求读取通话记录的应用
 */
public class AntiEavesdropGetCallLogAppActivity extends BaseActivity implements BroadcastListener {

    private CBroadcastMonitor packageMonitor = null;
    private PackageManager pkgManager;
    /**
     * Filled on the background thread in doInBackground with the raw PackageInfo matches, and
     * emptied in onDestroy.
     */
    private List contactPackages;
    private AppListAdapter adapter;
    /**
     * Row list shared by reference with the adapter; loadApps replaces it and onDestroy sets it to
     * null, which makes later task callbacks skip their copy.
     */
    private List appList;
    private ListView appListView;

    private ProgressBar loadingBar;
    private LoadAppsTask loadTask;
    private View lineView;

    /**
     * Set only in onPostExecute; onReceive shows appList.size() directly and leaves this value
     * unchanged.
     */
    private int appCount;

    private String ownPackageName;

    private TextView titleText, appNumText;

    @SuppressWarnings("unchecked")
    private List collectContactPackages(List list) {
        list.clear();

        List list_white = WhiteListManager.getWhiteList(mContext);

        List packageList = PackageListUtil.getInstalledPackages(mContext);

        for (Iterator iter = packageList.iterator(); iter.hasNext(); ) {
            PackageInfo packageInfo = (PackageInfo) iter.next();
            // This is a substring test, so any install path containing "system" anywhere is
            // skipped.
            if (packageInfo.applicationInfo.publicSourceDir.indexOf("system") == -1) {
                try {
                    // The package is queried again with GET_PERMISSIONS so that
                    // requestedPermissions is filled in. A package removed between the two calls
                    // throws NameNotFoundException, which is only printed, and that package is
                    // skipped.
                    PackageInfo packages = pkgManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                    if (packages.packageName.equals(ownPackageName)) {
                        continue;
                    }
                    if (CommonMethod.containsPackageName(packages.packageName, list_white)) {
                        continue;
                    }

                    String[] requestedPermissions = packages.requestedPermissions;
                    // A package that requests no permissions gives a null array here, not an empty
                    // one.
                    if (requestedPermissions == null) {
                        continue;
                    }
                    // The scan goes on after a match, so each matching entry in the array adds the
                    // package once.
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i].equalsIgnoreCase("android.permission.READ_CONTACTS")) {
                            list.add(packages);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        System.gc();
        return list;
    }

    private void registerPackageMonitor() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // A package-removed broadcast carries a package: data URI, so the filter needs this scheme
        // to match; onReceive reads the package name from that URI.
        filter.addDataScheme("package");
        packageMonitor = new CBroadcastMonitor(this, filter, this);
        packageMonitor.register();
    }

    private void bindViews() {
        lineView = this.findViewById(R.id.line);

        titleText = (TextView) this.findViewById(R.id.activity_name);
        appNumText = (TextView) this.findViewById(R.id.app_num_msg);

        appListView = (ListView) this.findViewById(R.id.record_app_list);
        loadingBar = (ProgressBar) this.findViewById(R.id.loading);

        titleText.setText(this.getResources().getString(R.string.antieavesdrop_calllog_permisson));
        // The count reads 0 until onPostExecute fills in the real number.
        appNumText.setText(this.getResources().getString(R.string.antieavesdrop_calllong_app_num, 0));
    }

    private void unregisterPackageMonitor() {
        if (packageMonitor != null) {
            packageMonitor.unregister();
            // Nulling the monitor makes any further call do nothing.
            packageMonitor = null;
        }
    }

    /**
     * The adapter shares this appList instance, so the sorted rows the task copies into it on the
     * main thread are what the list shows. loadTask prevents a second concurrent load;
     * onPostExecute clears it.
     */
    public void loadApps() {
        appList = new ArrayList();
        adapter = new AppListAdapter(mContext, pkgManager, appList);
        appListView.setAdapter(adapter);

        if (loadTask == null) {
            loadTask = new LoadAppsTask();
            loadTask.execute(appList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android throws if content is
        // added first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.antieaves_record_app);

        // pkgManager and ownPackageName must be set before loadApps, because the task and the
        // adapter read them. bindViews must run first as well, since loadApps uses appListView.
        pkgManager = getPackageManager();
        ownPackageName = getPackageName();
        bindViews();
        loadApps();
        registerPackageMonitor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPackageMonitor();

        if (contactPackages != null) {
            contactPackages.clear();
            contactPackages = null;
        }

        // The background task may still be running here; it fills a list of its own and copies it
        // into appList on the main thread only while appList is not null.
        if (appList != null) {
            appList.clear();
            appList = null;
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

    private class LoadAppsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar stays visible until onPostExecute hides it.
            loadingBar.setVisibility(View.VISIBLE);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object... params) {
            contactPackages = new ArrayList();
            collectContactPackages(contactPackages);
            // The list view and onDestroy use appList on the main thread, so the rows are built in
            // a list of this task's own and copied into appList in onProgressUpdate.
            List loadedList = new ArrayList();
            for (Iterator it = contactPackages.iterator(); it.hasNext(); ) {
                PackageInfo packageInfo = (PackageInfo) it.next();
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageInfo(packageInfo);
                // The label field holds the package name, not the display name. getView and
                // onReceive both use it as the package key.
                appInfo.setLabel(packageInfo.packageName);
                appInfo.setTargetSdk(AppInfoUtil.getTargetSdk(mContext, packageInfo.packageName));
                loadedList.add(appInfo);
            }
            // If the activity is gone, the sort and the hand-off are skipped. params is returned
            // only as a non-null result.
            if (!isActivityExist) {
                return params;
            }

            // Each comparison loads both display labels again and compares them with a Collator
            // for the Chinese locale. Order therefore follows that collator's rules rather than
            // raw character codes.
            Comparator comparator = new Comparator<AppInfo>() {

                public int compare(AppInfo app1, AppInfo app2) {
                    return compareByLabel(app1, app2);
                }

                public int compareByLabel(AppInfo app1, AppInfo app2) {
                    String appName1 = app1.getPackageInfo().applicationInfo.loadLabel(pkgManager).toString();
                    String appName2 = app2.getPackageInfo().applicationInfo.loadLabel(pkgManager).toString();
                    return Collator.getInstance(java.util.Locale.CHINESE).compare(appName1, appName2);
                }

            };
            Collections.sort(loadedList, comparator);
            // publishProgress carries the sorted list to the main thread, where onProgressUpdate
            // copies it.
            publishProgress(loadedList);
            return params;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // appList is null after onDestroy, so the copy is skipped.
            if (appList == null) {
                return;
            }
            // Clearing first means the delivered rows replace the current contents instead of
            // being appended to them.
            appList.clear();
            appList.addAll((List) values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Returning here leaves loadTask set.
            if (!isActivityExist) {
                return;
            }
            // The divider is shown only when at least one row exists.
            if (appList.size() > 0) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }

            loadingBar.setVisibility(View.GONE);
            appCount = appList.size();
            appNumText.setText(getResources().getString(R.string.antieavesdrop_calllong_app_num, appCount));
            // Clearing loadTask lets a later loadApps call start a new task.
            loadTask = null;
        }
    }

    private class ViewHolder {

        TextView nameView;
        ImageView iconView;
        ImageView uninstallView;
        ImageView whiteListIcon;

    }

    /**
     * Holds the shared appList by reference, so rows copied or removed through appList show after
     * notifyDataSetChanged. Reads, removal and notification are synchronized on the adapter
     * instance.
     */
    private class AppListAdapter extends BaseAdapter {

        private List items;
        private LayoutInflater inflater;
        private Context context;
        private PackageManager pkgManager;
        /**
         * Overwritten on each getView call and used only within that call.
         */
        private ApplicationInfo appInfo;

        public AppListAdapter(Context context, PackageManager pkgManager, List items) {
            this.context = context;
            this.items = items;
            this.pkgManager = pkgManager;
            inflater = LayoutInflater.from(context);
        }

        public synchronized void removeItem(AppInfo appInfo, boolean notify) {
            items.remove(appInfo);
            if (notify) {
                notifyDataSetChanged();
            }
        }

        @Override
        public synchronized int getCount() {
            return items.size();
        }

        @Override
        public synchronized AppInfo getItem(int position) {
            return (AppInfo) items.get(position);
        }

        @Override
        public synchronized long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.antieaves_app_list_item, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) contentView.findViewById(R.id.package_icon);
                holder.nameView = (TextView) contentView.findViewById(R.id.package_name);
                holder.uninstallView = (ImageView) contentView.findViewById(R.id.uninstall_app);
                holder.whiteListIcon = (ImageView) contentView.findViewById(R.id.antieaves_item_gxbwhitelist_icon);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            AppInfo appInfo = getItem(position);
            final String packageName = appInfo.getLabel();
            // Name and icon are set only while the package is still installed. Otherwise a
            // recycled row keeps whatever name and icon it showed before.
            if (MemoryInfo.isPackageInstalled(context, packageName)) {
                try {
                    holder.nameView.setText(pkgManager.getApplicationInfo(packageName, ApplicationInfo.FLAG_SYSTEM).loadLabel(pkgManager));
                    this.appInfo = pkgManager.getApplicationInfo(packageName, ApplicationInfo.FLAG_SYSTEM);
                    Drawable drawable = this.appInfo.loadIcon(pkgManager);
                    holder.iconView.setBackgroundDrawable(drawable);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // A new listener is set on every bind, so a recycled row's button targets the current
            // package. A tap opens the system uninstall screen for the package: URI and reports an
            // event. The row is not removed here but later, in onReceive, when the removal
            // broadcast arrives.
            holder.uninstallView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Uri packageUri = Uri.parse("package:" + packageName);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    startActivityLogged(AntiEavesdropGetCallLogAppActivity.this, uninstallIntent);
                    EventReporter.reportEvent(context, "12405", packageName);
                }
            });

            // Whether the white-list icon shows depends on the stored target SDK value. If
            // shouldShowIcon declines, the icon's visibility is left as it was.
            if (AppInfoUtil.shouldShowIcon(holder.whiteListIcon)) {
                if (appInfo.getTargetSdk() == 2) {
                    holder.whiteListIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.whiteListIcon.setVisibility(View.GONE);
                }

            }

            return contentView;
        }

        @Override
        public synchronized void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    @Override
    public void onReceive(Intent intent) {
        // Removals that are part of an update (EXTRA_REPLACING true) are ignored. The package name
        // is the scheme-specific part of the package: URI.
        if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            String packageName = intent.getData().getSchemeSpecificPart();

            // Rows are matched by the label field, which holds the package name. removeItem
            // removes from the same appList this loop walks, and the count text shows the shrunken
            // size.
            for (int i = 0; i < appList.size(); i++) {
                if (((AppInfo) appList.get(i)).getLabel().equals(packageName)) {
                    adapter.removeItem((AppInfo) appList.get(i), true);
                    appNumText.setText(getResources().getString(R.string.antieavesdrop_calllong_app_num, appList.size()));

                }
            }

        }
    }

}
