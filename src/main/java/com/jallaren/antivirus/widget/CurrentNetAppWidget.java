/*
 * Shows the apps that currently hold network connections and lets the user check rows and kill
 * them. loadAppList joins the connection list from DataPlanUtil with the installed applications by
 * uid into AppItem rows, and AppListAdapter displays them and tracks the check marks. killApps
 * hands the checked rows to KillAppsTask, which calls back onKillFinished; there the adapter
 * reloads the list and a toast reports the result. While the screen is resumed, a Handler polls
 * the native connection table every 5000 ms; onPause stops the polling.
 */
package com.jallaren.antivirus.widget;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.trafficmonitor.DataPlanUtil;
import com.jallaren.antivirus.ui.KillAppsTask;
import com.jallaren.antivirus.ui.dialog.AlertDialogs;
import com.jallaren.antivirus.util.AppFilter;
import com.jallaren.antivirus.util.AppItem;
import com.jallaren.antivirus.util.AppLogger;
import com.jallaren.android.PackageUtil;
import com.jallaren.system.ByteFormat;
import com.melrelix.antivirus20.R;

import app.applist.WhiteListStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前流量程序
 */
public class CurrentNetAppWidget extends ListActivity implements
        View.OnClickListener, KillAppsTask.OnKillFinishedListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the running screen only between
     * those two calls.
     */
    public static Activity currentActivity = null;
    /**
     * Lets the anonymous refreshTask call refresh on this activity.
     */
    private CurrentNetAppWidget self = null;

    ListView listView;
    Button killButton, cancelButton;
    AppListAdapter adapter;
    private ArrayList<AppItem> appList, tempList, killList;
    /**
     * Filter whose typeMask is set by initSettings and changed by the shift dialog.
     */
    private AppFilter options;
    private TextView titleView;
    private View emptyView;
    private Context appContext;
    private PackageManager packageManager = null;
    private JNIInterface jniInterface = null;

    /**
     * The state the last toggleSelectAll applied; each toggle flips it and then applies the new
     * value to every row.
     */
    private boolean allSelected = false;
    /**
     * Index of the choice shown as checked in the shift dialog; each value is paired with a
     * typeMask in showShiftDialog.
     */
    private int shiftMode = 0;
    /**
     * Written by killApps and read by onKillFinished.
     */
    private int totalCount = 0;

    /**
     * Asks the native layer to refresh its connection data and calls refresh when that returns 1.
     */
    private Runnable refreshTask = new Runnable() {
        public void run() {
            if (jniInterface != null
                    && jniInterface.RefreshConnection() == 1) {
                self.refresh();
            }
            // Reposted on every run, whatever the native result, so the chain continues until
            // onPause removes it.
            handler.postDelayed(refreshTask, 5000);
        }
    };

    /**
     * Created at field initialisation on the thread that constructs the activity, so the posted
     * runnable runs on that thread's Looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Drops view and list references, releases native resources once through freeAll and
        // clears the static currentActivity.
        super.onDestroy();
        listView = null;
        killButton = null;
        cancelButton = null;
        adapter = null;
        self = null;
        appList = null;
        tempList = null;
        killList = null;
        if (jniInterface != null) {
            jniInterface.freeAll();
            jniInterface = null;
        }
        options = null;
        titleView = null;
        currentActivity = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
        // refreshTask, onResume, onDestroy and the per-connection step in loadAppList all check
        // this for null before using it.
        jniInterface = JNIInterface.safeGetJniInterface();
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_guardsecondmain);

        titleView = (TextView) findViewById(R.id.activity_name);
        emptyView = findViewById(R.id.empty_text);
        currentActivity = this;
        self = this;
        packageManager = getPackageManager();
        // Only views, filter and title are set up here; the list itself is first loaded by
        // refreshAdapter in onResume.
        initViews();
        initSettings();
        updateTitle();
    }

    private void initViews() {
        listView = getListView();
        killButton = (Button)findViewById(R.id.kill);
        cancelButton = (Button)findViewById(R.id.cancel);
        killButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /** 刷新列表 */
    private void refreshAdapter() {
        // Each call builds a new adapter over a freshly loaded list, and the title shows how many
        // rows it holds.
        ArrayList<AppItem> copyList = loadAppList();
        titleView.setText(getString(R.string.widget_meter_app_list_title,
                copyList.size()));
        titleView.setTextColor(Color.WHITE);
        adapter = new AppListAdapter(appContext, copyList);
        AppLogger.d("CurrentNetAppWeiget", "mAdapter = " + adapter);
        AppLogger.d("CurrentNetAppWeiget", "list.size() = " + copyList.size());
        // An empty list shows the empty text; otherwise the text is made INVISIBLE, so it keeps
        // its layout space.
        if (adapter== null|| copyList.size() == 0) {
           emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.INVISIBLE);
        }
        listView.setAdapter(adapter);
    }

    /**
     * The default filter uses mask 7 and the INTERNET permission, and shiftMode 2 makes the shift
     * dialog open on the choice that also sets mask 7.
     */
    private void initSettings() {
        options = new AppFilter();
        options.typeMask = 7;
        options.permission = "android.permission.INTERNET";
        shiftMode = 2;
    }

    /**
     * Formats the available memory as "label: size" for the activity title.
     */
    private void updateTitle() {
        long avalMem = ByteFormat.getAvailableMemory(appContext);
        setTitle(String.format("%s: %s", getString(R.string.widget_aval_mem),
                ByteFormat.format(avalMem)));
    }

    public void refresh() {
    }

    @Override
    protected void onPause() {
        // Paired with handler.post in onResume, so each pause/resume cycle leaves a single polling
        // chain.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the native connection data once before loadAppList reads it, then starts
        // polling and rebuilds the list.
        super.onResume();
        if (jniInterface != null) {
            jniInterface.RefreshConnection();
        }
        refresh();
        handler.post(refreshTask);
        refreshAdapter();
    }

    /**
     * Dispatches by view id; initViews registers this listener on the kill and cancel buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kill:
                killSelected();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.more_select_all:
                toggleSelectAll();
                break;
            case R.id.widget_shift_apps:
                showShiftDialog();
                break;
        }
    }

    /**
     * Sets the checked state on every item, then updates only the row views currently attached.
     * Rows scrolled into view later take their state from getView, which reads isChecked.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        ListView ll = listView;
        final int count = ll.getCount();
        for (int i = 0; i < count; i++) {
            AppItem item = (AppItem) ll.getItemAtPosition(i);
            item.setChecked(allSelected);
        }
        final int childCount = ll.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View layout = ll.getChildAt(i);
            CheckBox checkBox = (CheckBox) layout
                    .findViewById(R.id.checkbox);
            checkBox.setChecked(allSelected);
        }
    }

    /**
     * getSelectedApps returns null for an empty list and an empty list when nothing is checked;
     * both cases show the toast instead of starting a kill.
     */
    private void killSelected() {
        ArrayList<AppItem> rmvApps = adapter.getSelectedApps();
        if (rmvApps == null || rmvApps.size() == 0) {
            Toast
                    .makeText(appContext, R.string.more_select_app_tokill,
                            Toast.LENGTH_SHORT).show();
        } else {
            killApps(rmvApps);
        }
    }

    /**
     * Builds one AppItem per connection entry, in connection order.
     */
    private ArrayList<AppItem> loadAppList() {
        final PackageManager pm = packageManager;
        ArrayList<AppItem> appList = new ArrayList<AppItem>();

        List<DataPlanUtil.ConnectionApp> apps = DataPlanUtil.getConnectionApps(appContext, jniInterface);
        // Keyed by uid; when several installed packages share a uid, the last one put replaces the
        // earlier ones.
        SparseArray<ApplicationInfo> map = new SparseArray<ApplicationInfo>();
        List<ApplicationInfo> allInstalledApps = packageManager
                .getInstalledApplications(0);
        for (ApplicationInfo ai : allInstalledApps) {
            map.put(ai.uid, ai);
        }

        final int count = apps.size();
        for (int i = 0; i < count; i++) {
            DataPlanUtil.ConnectionApp app = apps.get(i);
            // uid 0 gets a fixed "system" row without any package lookup.
            if (app.uid == 0) {
                AppItem item = new AppItem(appContext);
                item.packageName = "system";
                item.name = getString(R.string.more_traffic_system_app_name);
                item.uid = app.uid;
                appList.add(item);
            } else {
                String appName = null;
                String pkgName = null;
                ApplicationInfo appInfo = map.get(app.uid);
                if (appInfo != null) {
                    try {

                        pkgName = appInfo.packageName;
                        ApplicationInfo tempInfo = pm.getApplicationInfo(
                                appInfo.packageName, 1);
                        appName = tempInfo.loadLabel(pm).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        appName = null;
                    }
                }

                // A uid with no installed application gets both fallbacks, the system label and
                // package "system", which getView draws with the generic icon.
                if (appName == null || appName.length() <= 0) {
                    appName = getString(R.string.more_traffic_system_app_name);
                }

                if (pkgName == null || pkgName.length() <= 0) {
                    pkgName = "system";
                }
                String procName = null;
                if (jniInterface != null) {
                    // Status is looked up by the loop index, so entry i of the native table is
                    // paired with apps.get(i); with jniInterface null no non-zero uid row is
                    // added.
                    procName = jniInterface.GetConnectionStatus(i);
                    AppItem item = new AppItem(appContext);
                    item.packageName = pkgName;
                    item.name = appName;
                    item.connectionStatus = procName;
                    item.uid = app.uid;
                    appList.add(item);

                }
            }
        }

        return appList;

    }

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long id) {
        CheckBox cb;
        AppItem app;
        final AppListAdapter adapter = this.adapter;
        if (adapter == null)
            return;

        app = adapter.getApp(position);
        app.setChecked(!app.isChecked(appContext));
        // The tag is the ViewHolder that getView stores on each row.
        AppListAdapter.ViewHolder viewHolder = (AppListAdapter.ViewHolder) v.getTag();
        cb = viewHolder.checkBox;
        cb.toggle();
    }

    /**
     * Choice 0 sets shiftMode 0 and mask 1, choice 1 sets shiftMode 1 and mask 3, and choice 2
     * sets shiftMode 2 and mask 7; the dialog then closes and the list is rebuilt. The cancel
     * button only closes the dialog.
     */
    private void showShiftDialog() {
        AlertDialogs
                .builder(this)
                .setTitle(R.string.widget_shift_apps)
                .setSingleChoiceItems(R.array.shift_options, shiftMode,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        shiftMode = 0;
                                        options.typeMask = 1;
                                        break;
                                    case 1:
                                        shiftMode = 1;
                                        options.typeMask = 3;
                                        break;
                                    case 2:
                                        shiftMode = 2;
                                        options.typeMask = 7;
                                        break;
                                }
                                dialog.dismiss();
                                refreshAdapter();
                            }
                        }).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create().show();
    }

    private void killApps(ArrayList<AppItem> apps) {
        boolean contain = false;
        AppItem temp = null;
        //判断杀数据时，是否包含本程序自身
        for (AppItem app : apps) {
            // The loop stops at the first entry whose package equals this app's own package.
            if (app.packageName.equals(PackageUtil.getOwnPackageName(getApplicationContext()))) {
                contain = true;
                temp = app;
                break;
            }
        }
        //当前杀列表中包含本程序自身，则将其放到最后一个杀掉
        if (contain) {
            apps.remove(temp);
            apps.add(temp);
        }
        // Recorded before the task runs, because the result message reports it after the list is
        // reloaded.
        totalCount = apps.size();
        // The progress dialog is created here and passed to the task, and this activity is the
        // listener that receives onKillFinished.
        new KillAppsTask(appContext,
                apps, createProgressDialog(), this) {}.execute(new Void[0]);
    }

    /**
     * A spinner dialog starting with an empty message and the kill title.
     */
    private final ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgress(0);
        dialog.setMessage("");
        dialog.setTitle(R.string.more_dialog_title_kill_app);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    @Override
    public void onKillFinished(long savedMem) {
        // The adapter overrides notifyDataSetChanged to reload its list through loadAppList, so
        // this call both requeries the connections and redraws the rows.
        adapter.notifyDataSetChanged();

        int count = adapter.getApps().size();

        // The reported number is totalCount, the number of apps sent to the kill task.
        String msg = this.getString(R.string.more_one_kill_result, totalCount,
                savedMem);
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adapter over a list of AppItem. Its accessors and notifyDataSetChanged are synchronized on
     * the adapter instance, and notifyDataSetChanged swaps in a newly loaded list.
     */
    private class AppListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<AppItem> apps;
        private Context context;

        public AppListAdapter(Context appContext, ArrayList<AppItem> list) {
            inflater = LayoutInflater.from(appContext);
            apps = list;
            context = appContext;
            updateFlags();
        }

        /**
         * An item is marked killable only when its package is not in the white list and
         * CommonMethod does not exempt it against the launcher and wallpaper packages. This runs
         * only from the constructor.
         */
        private void updateFlags() {
            for (AppItem app : apps) {
                final String pkgName = app.packageName;
                if (!WhiteListStore.isInWhiteList(context, pkgName)
                        && !CommonMethod.isExemptPackage(context, pkgName,
                                CommonMethod.getLauncherPackages(context),
                                CommonMethod.getWallpaperPackages(context))) {
                    app.killable = true;
                } else {
                    app.killable = false;
                }
            }
        }

        public synchronized ArrayList<AppItem> getApps() {
            return apps;
        }

        public synchronized ArrayList<AppItem> getSelectedApps() {
            ArrayList<AppItem> copy = null;
            if (apps != null && getCount() != 0) {
                copy = new ArrayList<AppItem>(getCount());
                for (AppItem app : apps) {
                    if (app.isChecked(appContext)) {
                        copy.add(app);
                    }
                }
            }

            return copy;
        }

        /**
         * Also used by getSelectedApps to size the copy it returns.
         */
        public synchronized int getCount() {
            return apps.size();
        }

        public synchronized Object getItem(int position) {
            return apps.get(position);
        }

        /**
         * The row id is simply the position.
         */
        public synchronized long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the row's tag; onListItemClick
         * reads the same tag.
         */
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.widget_guardsecondlistitem, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox);
                holder.icon = (ImageView) v.findViewById(R.id.icon);
                holder.nameView = (TextView) v.findViewById(R.id.name);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final AppItem app = getApp(position);
            holder.nameView.setText(app.getLabel(context));

            Drawable icon;
            // The row icon and label are only adjusted for a position inside the list with a
            // non-negative uid.
            if (position >= 0 && position < apps.size()
                    && apps.get(position).uid >= 0) {
                int uid = apps.get(position).uid;
                icon = app.getIcon(context);
                // uid 0, package "system" or a missing icon replace the label set above with the
                // system label and the generic file drawable.
                if (uid == 0 || app.packageName.equals("system")
                        || icon == null) {
                    holder.nameView
                            .setText(context
                                    .getString(R.string.more_traffic_system_app_name));
                    holder.icon.setImageResource(R.drawable.file);
                } else {
                    holder.icon.setImageDrawable(icon);
                }
            }

            // An item whose package is exactly this literal is forced unchecked on every bind, so
            // it appears unchecked and getSelectedApps skips it.
            if (app.packageName
                    .compareTo("com.melrelix.antivirus20") == 0) {
                app.setChecked(false);
            }
            holder.checkBox.setChecked(app.isChecked(appContext));
            final ViewHolder current = holder;
            // A new listener is attached on every bind, so a recycled checkbox updates the item
            // now bound to it instead of the earlier one.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (current.checkBox.isChecked()) {
                        app.setChecked(true);
                    } else {
                        app.setChecked(false);
                    }
                }
            });

            return v;
        }

        public class ViewHolder {
            CheckBox checkBox;
            TextView nameView;
            ImageView icon;
        }

        /**
         * Reloads the list before notifying, so every call runs the full PackageManager and native
         * lookup on the calling thread.
         */
        @Override
        public synchronized void notifyDataSetChanged() {
            apps = loadAppList();
            super.notifyDataSetChanged();
        }

        /**
         * Used by onListItemClick and getView to reach the item behind a row.
         */
        public synchronized AppItem getApp(int position) {
            return apps.get(position);
        }
    }
}
