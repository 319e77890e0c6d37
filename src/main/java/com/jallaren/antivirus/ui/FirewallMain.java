/*
 * Shows a list of installed apps with a Wi-Fi and a mobile-data checkbox for each, edits each
 * app's blocked flags, and hands them to IptablesHelper to apply as rules. onCreate loads the
 * stored rules and binds an adapter to an empty list. The first onResume starts a background task
 * whose scan callbacks append each AppTrafficInfo to that list on the UI thread; when the scan
 * returns, a handler gives the same list to the helper as its apps, and the list is sorted when
 * the task finishes. Row checkboxes and the two all-boxes change the flags, the userChanged marker
 * and the per-network counters that decide whether each all-box is checked. On Back the rules are
 * applied through a delayed handler if something changed and root is present; otherwise the screen
 * finishes, or Back is passed to a NetTrafficActivity parent.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.trafficmonitor.IconLoader;
import com.jallaren.antivirus.trafficmonitor.IptablesHelper;
import com.jallaren.antivirus.trafficmonitor.IptablesHelper.AppScanListener;
import com.jallaren.antivirus.trafficmonitor.model.AppTrafficInfo;
import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.jallaren.antivirus.util.AsyncImageLoader;
import com.jallaren.antivirus.util.AsyncTask;
import com.jallaren.antivirus.util.RootHelper;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.melrelix.antivirus20.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The activity is the click listener for the two all-boxes and the scroll listener for the list;
 * it may run alone or under a NetTrafficActivity parent, which tryApplyRules and onKeyDown check
 * for.
 */
public class FirewallMain extends BaseActivity implements
        View.OnClickListener,
        AbsListView.OnScrollListener {

    private ListView listView = null;
    AppListAdapter adapter;
    /**
     * Set by tryApplyRules before an apply starts; cleared only if that apply throws.
     */
    private boolean ruleApplying = false;
    /**
     * Set by any row or all-box click; tryApplyRules applies nothing until it is true.
     */
    private boolean userChanged = false;
    /**
     * Counts rows whose wifiBlocked flag is false, meaning the box is checked; onAppProgress and
     * the row listener keep it, and refreshCheckBoxes keeps the Wi-Fi all-box checked while it is
     * above zero.
     */
    private int wifiBlockedCount = 0;
    /**
     * Same rule as the Wi-Fi counter, but for mobileBlocked and the mobile all-box.
     */
    private int mobileBlockedCount = 0;
    /**
     * True while the list is touched or flung; getView passes its negation to IconLoader.loadIcon.
     */
    private boolean scrolling = false;
    private IptablesHelper ruleManager = null;
    private boolean rootWarningShown = false;
    /**
     * Set on the first onResume, so the app scan runs once per instance and not on every return to
     * the screen.
     */
    public boolean dataLoaded = false;
    private Context appContext;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.network_firewall);
        appContext = getApplicationContext();
        /** get control */
        wifiAllBox = (CheckBox) findViewById(R.id.firewall_checkbox_wifi_all);
        mobileAllBox = (CheckBox) findViewById(R.id.firewall_checkbox_3g_all);
        wifiAllBox.setOnClickListener(this);
        mobileAllBox.setOnClickListener(this);
        // The helper is created and its stored rules loaded here, before onResume starts the scan
        // that reports apps through it.
        ruleManager = new IptablesHelper();
        ruleManager.loadRules(appContext, false);
        if (listView == null) {
            listView = (ListView) findViewById(R.id.firewall_list_view);
            listView.setOnScrollListener(this);
        }
        initAdapter();
        // Tags the window's root view with this activity, so code holding only that view can reach
        // it.
        getWindow().getDecorView().setTag(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            startLoadTask();
        }
        // Root is checked on every resume, but rootWarningShown keeps the dialog to one showing
        // per instance.
        if (!RootChecker.hasRoot() && !rootWarningShown) {
            rootWarningShown = true;
            showNoRootDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Without root, forces the matching all-box checked and disabled and returns true, so
     * toggleAll changes no flags; with root, it returns false and touches nothing.
     */
    private boolean disableIfNoRoot(boolean isWifi) {
        boolean disabled = false;
        if (!RootChecker.hasRoot()) {
            CheckBox allBox = isWifi ? wifiAllBox : mobileAllBox;
            allBox.setChecked(true);
            allBox.setEnabled(false);
            disabled = true;
        }
        return disabled;
    }

    /**
     * Acts only with root and only when the state differs; onAppProgress uses it to check an
     * all-box as soon as one app on that network is allowed.
     */
    private void syncCheckBox(boolean isWifi, boolean isChecked) {
        if (RootChecker.hasRoot()) {
            CheckBox box = isWifi ? wifiAllBox : mobileAllBox;
            if (box.isChecked() != isChecked) {
                box.setChecked(isChecked);
            }
        }
    }

    private void showNoRootDialog() {
        String msg = getResources().getString(R.string.software_no_root_dialog_msg);
        // Only the positive button is overridden, to open the root guide.
        ConfirmDialog notRootDialog = new ConfirmDialog(this,
                getResources().getString(R.string.traffic_firewall_not_root_title),
                msg,
                getResources().getString(R.string.software_how_get_btn),
                getResources().getString(R.string.software_know_btn)) {
            @Override
            public void onPositiveClick() {
                RootHelper.showRootGuide(FirewallMain.this);
            }
        };
        notRootDialog.showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ruleManager != null) {
            ruleManager.release();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Dropping appList makes getCount return 0, and task callbacks that arrive after
        // destruction skip their work because they check it for null.
        listView = null;
        adapter = null;
        appList = null;
        wifiBlockedCount = 0;
        mobileBlockedCount = 0;
    }

    private void toggleAll(boolean isWifi) {
        if (disableIfNoRoot(isWifi)) {
            return;
        }

        CheckBox wlanBox = isWifi ? wifiAllBox : mobileAllBox;
        userChanged = true;
        // The click has already toggled the box, so its new state is the target: checked sets
        // every app's flag for that network to false, and unchecked sets it to true.
        final boolean allBlocked = wlanBox.isChecked();
        if (listView != null && ruleManager.apps != null) {
            // The list view's count bounds the loop over ruleManager.apps, which the load handler
            // set to the same list the adapter shows.
            final int count = listView.getCount();
            for (int i = 0; i < count; i++) {
                AppTrafficInfo info = ruleManager.apps.get(i);
                if (isWifi) {
                    info.wifiBlocked = !allBlocked;
                }

                else {
                    info.mobileBlocked = !allBlocked;
                }
            }
            // Only rows now on screen are updated directly; rows bound later read the new flags in
            // getView.
            int vCount = listView.getChildCount();
            for (int i = 0; i < vCount; i++) {
                CheckBox chkbox;

                if (isWifi)
                    chkbox = (CheckBox) listView.getChildAt(i).findViewById(
                            R.id.firewall_checkbox_wifi);
                else
                    chkbox = (CheckBox) listView.getChildAt(i).findViewById(
                            R.id.firewall_checkbox_3g);
                chkbox.setChecked(allBlocked);
            }

            // Example: with 40 apps and the box now checked, the counter becomes 40, so unchecking
            // one row later leaves 39 and the all-box stays checked.
            if (allBlocked) {
                if (isWifi)
                    wifiBlockedCount = count;

                else
                    mobileBlockedCount = count;
            } else {
                if (isWifi)
                    wifiBlockedCount = 0;

                else
                    mobileBlockedCount = 0;
            }
        }
    }

    public void onClick(View v) {
        if (v == wifiAllBox) {
            toggleAll(true);
        } else if (v == mobileAllBox) {
            toggleAll(false);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * On idle the whole list rebinds, so visible rows ask for their icons again with loadIcon's
     * second argument true.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrolling = true;
                break;
        }
    }

    /**
     * One list is shared by the adapter, the load task and, after the scan, ruleManager.apps;
     * initAdapter creates it and onDestroy clears the reference.
     */
    List<AppTrafficInfo> appList = null;
    /** Load applications in background */
    private RuleLoadTask loadTask = null;

    private void startLoadTask() {
        // A non-null loadTask means a scan is running, so a second call starts nothing;
        // onLoadFinished clears it.
        if (loadTask == null) {
            // The handler is tied to the calling thread's looper, so its assignment to
            // ruleManager.apps runs there even though loadApps sends the message from the
            // background thread after scanApps returns.
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    if (ruleManager == null || appList == null)
                        return;
                    ruleManager.apps = appList;
                }
            };
            loadTask = new RuleLoadTask();
            loadTask.execute(new Handler[] {
                handler
            });
        }
    }

    private void initAdapter() {
        // The list starts empty, so the view shows no rows until the scan adds them.
        appList = new ArrayList<AppTrafficInfo>();
        adapter = new AppListAdapter(appContext);
        listView.setAdapter(adapter);
    }

    private CheckBox wifiAllBox = null;
    private CheckBox mobileAllBox = null;

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        private CheckBox wifiCheck;
        private CheckBox mobileCheck;
        private TextView nameView;
        private ImageView icon;
        private TextView securityView;
        private ImageView whitelistIcon;
    }

    /**
     * Adapter over the shared appList; it is also the callback IconLoader is given for finished
     * icons.
     */
    protected class AppListAdapter extends BaseAdapter implements AsyncImageLoader.ImageLoadCallback {
        final LayoutInflater inflater;
        private final int refreshWhat = 100;
        private Handler refreshHandler = null;

        public AppListAdapter(Context context) {
            inflater = getLayoutInflater();
            // Created in the constructor, so it is tied to that thread's looper (the UI thread,
            // from onCreate); dispatchMessage is overridden, so only refreshWhat messages do
            // anything.
            refreshHandler = new Handler() {
                public void dispatchMessage(Message msg) {
                    if (msg.what == refreshWhat) {
                        notifyDataSetChanged();
                    }
                }
            };
        }

        /**
         * Size and item lookups synchronize on the adapter; a null list reads as empty.
         */
        public synchronized int getCount() {
            return (appList == null) ? 0 : appList.size();
        }

        public Object getItem(int position) {
            return getAppAt(position);
        }

        public synchronized AppTrafficInfo getAppAt(int position) {
            return (appList == null) ? null : appList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (appList == null) {
                return null;
            }

            ViewHolder holder;
            // Inflate and cache the child views only when no recycled row is given.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.network_firewall_item, null);
                holder.wifiCheck = (CheckBox) view.findViewById(R.id.firewall_checkbox_wifi);
                holder.mobileCheck = (CheckBox) view.findViewById(R.id.firewall_checkbox_3g);
                holder.nameView = (TextView) view.findViewById(R.id.firewall_app_name);
                holder.securityView = (TextView) view.findViewById(R.id.firewall_app_security);
                holder.icon = (ImageView) view.findViewById(R.id.firewall_app_icon);
                holder.whitelistIcon = (ImageView) view
                        .findViewById(R.id.firewall_item_gxbwhitelist_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final AppTrafficInfo appInfo = appList.get(position);

            holder.nameView.setText(appInfo.name);
            holder.securityView.setText(appInfo.securityText);
            // Visibility changes only when canShowGxbIcon returns true; otherwise it stays as
            // inflated or as the recycled row left it.
            if (AppInfoUtil.canShowGxbIcon(holder.whitelistIcon)) {
                if (appInfo.whitelistType == 2) {
                    holder.whitelistIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.whitelistIcon.setVisibility(View.GONE);
                }
            }
            // A checked box means allowed, so it shows the negation of the blocked flag.
            holder.wifiCheck.setChecked(!appInfo.wifiBlocked);
            holder.wifiCheck.setTag(position);
            // New listeners are attached on every bind, so a recycled row's boxes act on the item
            // it now shows, captured as appInfo.
            holder.wifiCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    userChanged = true;
                    CheckBox checkBox = (CheckBox) v;
                    // The box has already toggled when onClick runs. Example: the user unchecks a
                    // Wi-Fi box, so wifiBlocked becomes true and the counter drops by one, never
                    // below zero.
                    appInfo.wifiBlocked = !checkBox.isChecked();
                    if (appInfo.wifiBlocked == false) {
                        wifiBlockedCount++;
                    } else {
                        wifiBlockedCount--;
                        if (wifiBlockedCount < 0)
                            wifiBlockedCount = 0;
                    }
                    refreshCheckBoxes();
                }
            });

            holder.mobileCheck.setChecked(!appInfo.mobileBlocked);
            holder.mobileCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    userChanged = true;
                    CheckBox checkBox = (CheckBox) v;
                    appInfo.mobileBlocked = !checkBox.isChecked();
                    if (appInfo.mobileBlocked == false) {
                        mobileBlockedCount++;
                    } else {
                        mobileBlockedCount--;
                        if (mobileBlockedCount < 0)
                            mobileBlockedCount = 0;
                    }
                    refreshCheckBoxes();
                }
            });

            IconLoader iconLoader = IconLoader.getInstance(FirewallMain.this);
            // The adapter is passed as the callback, so a later onIconLoaded rebinds the list to
            // show the icon.
            Drawable icon = iconLoader.loadIcon(appInfo.iconKey, !scrolling, adapter);
            holder.icon.setBackgroundDrawable(icon);
            // This runs after binding, so without root both boxes always show checked and
            // disabled, whatever the flags say.
            if (!RootChecker.hasRoot()) {
                holder.mobileCheck.setChecked(true);
                holder.wifiCheck.setChecked(true);
                holder.mobileCheck.setEnabled(false);
                holder.wifiCheck.setEnabled(false);
            } else {
                holder.mobileCheck.setEnabled(true);
                holder.wifiCheck.setEnabled(true);
            }

            return view;
        }

        @Override
        public void onIconLoaded() {
            // Posting through refreshHandler makes the rebind run on that handler's thread,
            // whatever thread calls back.
            refreshHandler.sendEmptyMessage(refreshWhat);
        }
    }

    /** Loads application infos */
    private class RuleLoadTask extends AsyncTask implements AppScanListener {
        /**
         * Runs from doInBackground; scanApps gets this task as its AppScanListener, and after it
         * returns, the handler message gives appList to the helper.
         */
        protected Void loadApps(Handler... handlers) {
            Handler handler = handlers[0];
            ruleManager.scanApps(appContext, this);
            handler.sendEmptyMessage(0);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A restarted scan begins from an empty list, so no app is added twice.
            if (appList != null) {
                appList.clear();
                adapter.notifyDataSetChanged();
            }

            if (wifiAllBox != null && mobileAllBox != null) {
                // Both all-boxes stay disabled during the load; without root they show checked,
                // and with root they start unchecked until onAppProgress finds an allowed app.
                boolean rootFlag = RootChecker.hasRoot() ? false : true;
                wifiAllBox.setEnabled(false);
                wifiAllBox.setChecked(rootFlag);
                mobileAllBox.setEnabled(false);
                mobileAllBox.setChecked(rootFlag);
            }
        }

        protected void onLoadFinished(Void result) {
            if (appList != null) {
                // The sort happens once, after all apps have arrived, using appComparator.
                Collections.sort(appList, appComparator);
                adapter.notifyDataSetChanged();

                // Clearing the task lets startLoadTask run a new scan later.
                loadTask = null;
                if (wifiAllBox != null && mobileAllBox != null) {
                    if (RootChecker.hasRoot()) {
                        wifiAllBox.setEnabled(true);
                        mobileAllBox.setEnabled(true);
                    }
                }
                super.onPostExecute(result);
            }
        }

        /**
         * Runs once per scanned app: appends it, rebinds the list, and for each network where the
         * app is not blocked raises the counter and checks that all-box.
         */
        protected void onAppProgress(AppTrafficInfo... values) {
            if (appList != null) {
                AppTrafficInfo progress = values[0];
                appList.add(progress);
                adapter.notifyDataSetChanged();
                if (!progress.mobileBlocked) {
                    mobileBlockedCount++;
                    syncCheckBox(false, true);
                }
                if (!progress.wifiBlocked) {
                    wifiBlockedCount++;
                    syncCheckBox(true, true);
                }
            }
        }

        @Override
        public void onAppScanned(AppTrafficInfo appInfo) {
            // publishProgress routes the app to onProgressUpdate, which forwards it to
            // onAppProgress.
            this.publishProgress(new AppTrafficInfo[] {
                appInfo
            });
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw Object signatures of this AsyncTask are bridged to typed methods; params is
            // the one-element Handler array from startLoadTask.
            return loadApps((Handler[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoadFinished((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onAppProgress((AppTrafficInfo[]) values);
        }
    }

    /**
     * Apps blocked on more networks (0 to 2) come first, then lower sortRank, then name order.
     */
    Comparator<AppTrafficInfo> appComparator = new Comparator<AppTrafficInfo>() {

        @Override
        public int compare(AppTrafficInfo left, AppTrafficInfo right) {
            // Example: an app blocked on both networks scores 2 and one blocked only on Wi-Fi
            // scores 1, so the first sorts ahead and compare returns -1.
            int leftSel = (left.mobileBlocked ? 1 : 0) + (left.wifiBlocked ? 1 : 0);
            int rightSel = (right.mobileBlocked ? 1 : 0) + (right.wifiBlocked ? 1 : 0);
            if (leftSel > rightSel)
                return -1;// inversed order
            if (leftSel < rightSel)
                return 1;
            return compareByName(left, right);
        }

        private int compareByName(AppTrafficInfo left, AppTrafficInfo right) {
            if (left.sortRank < right.sortRank) {
                return -1;
            } else if (left.sortRank == right.sortRank) {
                // A Collator for Locale.CHINESE is fetched on each tie and compares the display
                // names.
                Collator englishCollator = Collator.getInstance(Locale.CHINESE);
                return englishCollator.compare(left.name, right.name);
            }
            return 1;
        }
    };

    private void applyRules(final boolean inTab) {
        final ProgressDialog2 progressDialog = new ProgressDialog2(this,
                getString(R.string.traffic_firewall_applying_rule), false);
        progressDialog.show();
        // The work runs in a message posted 100 ms later on this thread's looper, after show() has
        // returned.
        new Handler() {
            public void handleMessage(Message msg) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // ignore
                }
                try {
                    ruleManager.applyRules(appContext, false);
                    // Inside a tab the parent is told the rules were applied; when standalone the
                    // screen closes.
                    if (inTab) {
                        ((NetTrafficActivity) getParent()).onRulesApplied(true);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    // On failure only ruleApplying is reset, so a later tryApplyRules can try
                    // again; the activity stays open.
                    ruleApplying = false;
                }
            }
        }
                .sendEmptyMessageDelayed(0, 100);

    }

    public boolean tryApplyRules(boolean inTab) {
        // Rules are applied only when the user changed something, root is available, and no apply
        // has begun. ruleApplying is cleared only when an apply fails, so a successful apply
        // happens at most once per instance.
        if (userChanged && RootChecker.hasRoot() && !ruleApplying) {
            ruleApplying = true;
            applyRules(inTab);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the superclass never receives it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Under a NetTrafficActivity the parent decides what Back does; standalone, the screen
            // applies changed rules, or finishes when tryApplyRules returns false.
            if (getParent() instanceof NetTrafficActivity) {
                ((NetTrafficActivity) getParent()).handleBack(false);
            } else if (!tryApplyRules(false)) {
                finish();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    /**
     * Each all-box is checked while its counter is above zero and unchecked at zero.
     */
    private void refreshCheckBoxes() {
        if (mobileBlockedCount == 0) {
            mobileAllBox.setChecked(false);
        } else {
            mobileAllBox.setChecked(true);
        }

        if (wifiBlockedCount == 0) {
            wifiAllBox.setChecked(false);
        } else {
            wifiAllBox.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, without calling tryApplyRules.
        finish();
    }

}
