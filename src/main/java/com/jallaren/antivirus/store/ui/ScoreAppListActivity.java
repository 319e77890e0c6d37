/*
 * Screen that lists apps the user can try for points, shows the current points and reacts to
 * download and install broadcasts. onCreate registers the receiver, binds views, opens the
 * database and asks AppDataStore for the list. The list arrives in onPointsLoaded, which posts
 * message 2 so that refreshView chooses between the list, no-apps and no-content layouts.
 * refreshView may then call requestScores, whose network result comes back through
 * onNetConnectFinished or onNetConnectFail, and each of these reloads the list and loops through
 * the same path. Install broadcasts reload rows from the database and post message 1 to update the
 * points shown. Download tasks are built from list items and report icons back through
 * onTaskUpdated.
 */
package com.jallaren.antivirus.store.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.store.DownloadController;
import com.jallaren.antivirus.store.data.AppDataStore;
import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.DownloadTask;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProductStore;
import com.jallaren.antivirus.store.model.log.AppListLog;
import com.jallaren.antivirus.store.model.log.LogManager;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.Selector;
import com.jallaren.db.sqlite.WhereBuilder;
import com.melrelix.antivirus20.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class ScoreAppListActivity extends NqDownloadBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PointsProductStore.PointsListener {
    
    private Button retryButton;
    private Button cancelButton;
    private LinearLayout appListLayout;
    private LinearLayout noAppsLayout;
    private RelativeLayout noContentLayout;
    private LinearLayout loadingLayout;
    private InstalledReceiver receiver;
    private TextView scoreView;
    private TextView scoreDescView;
    private Animation enlargeAnimation;
    private Context context;
    /**
     * Holds the activity weakly. It handles message 1 (points after an install, total in arg1),
     * message 2 (refreshView) and message 100 (redraw the adapter).
     */
    private ActivityHandler handler = new ActivityHandler(ScoreAppListActivity.this);
    /**
     * Set by onNetConnectFail. refreshView reads it to show no-content and skip a new request,
     * then clears it so a later refresh may try again.
     */
    private boolean netFailed = false;
    /**
     * Both are written by InstalledReceiver and read by handler message 1 to decide whether to
     * animate the score.
     */
    private boolean currentTask;
    private int appScore;
    private DbUtils dbUtils;
    /**
     * Static, so every instance shares it; onCreate overwrites it from the "formWhereType" extra,
     * which gives null when the extra is absent.
     */
    public static String whereType = "0";
    /**
     * True during touch scroll or fling; downloadApp ignores requests while it is set.
     */
    private boolean scrolling = false;
    /**
     * Makes logAppList record the list at most once until onDestroy resets it.
     */
    private boolean logged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.score_app_list);
        initReceiver();
        initViews();

        whereType = getIntent().getStringExtra("formWhereType");
        try {
            // If this fails, dbUtils stays null and the receiver's findAll throws inside its own
            // catch, leaving appInfos unchanged.
            dbUtils = DbUtils.create(new DbConfig(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Results arrive through onPointsLoaded with this activity as the listener.
        AppDataStore.loadAppList(ScoreAppListActivity.this, this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // AccountPrefs.getPoints returns a string, and Integer.valueOf throws
        // NumberFormatException if it is not a whole number.
        showPoints(Integer.valueOf(AccountPrefs.getPoints(context)));
    }

    private void refreshView() {
        showPoints(Integer.valueOf(AccountPrefs.getPoints(context)));
        logAppList();
        // With an empty list, a nonzero last refresh time records install_soft_time and shows
        // no-apps. With no refresh ever and a failed request it shows no-content and returns
        // before any new request; otherwise it shows the empty list layout while a request goes
        // out.
        if (appInfos != null && appInfos.size() > 0) {
            showAppList();
            if (adapter == null) {
                adapter = new AppListAdapter(ScoreAppListActivity.this, appInfos, this);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(appInfos);
            }
            EventLogger.logEvent(context, "11610", new String[] { "1", String.valueOf(adapter.getCount()), AccountPrefs.getPoints(context) });
        } else {
            EventLogger.logEvent(context, "11610", new String[] { "1", "0", AccountPrefs.getPoints(context) });
            if (NQSPFManager.getInstance(context).cainsSoftwarePrefs.getLong(NQSPFManager.EnumCainsSoftware.list_last_refresh_time) != 0L) {
                NQSPFManager.getInstance(context).cainsSoftwarePrefs.putLong(NQSPFManager.EnumCainsSoftware.install_soft_time, System.currentTimeMillis());
                showNoApps();
            } else {
                if (netFailed) {
                    showNoContent();
                    return;
                } else {
                    showAppList();
                }
            }
        }

        // After a failure the request is skipped once and the flag is cleared, which keeps fail,
        // reload and refresh from looping.
        if (needsRefresh(context) && !netFailed) {
            requestScores();
        } else {
            netFailed = false;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Going idle redraws the list; both scroll states set the flag that blocks
            // downloadApp.
            case SCROLL_STATE_IDLE:
                scrolling = false;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case SCROLL_STATE_FLING:
                scrolling = true;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.retry_bt:
                // Switches back to the list layout before retrying, so a second failure can show
                // no-content again.
                showAppList();
                requestScores();
                break;
            case R.id.cancel_bt:
                finish();
                break;
            default:
                break;
        }

    }
    
    @Override
    public void onPointsLoaded(List<IntegralAppInfo> appInfos) {
        this.appInfos = appInfos;
        this.cancelWaitingDialog();

        handler.sendEmptyMessage(2);
        AppDataStore.onLoadFinished();
    }

    /**
     * 初始化View
     */
    private void initViews() {

        listView = (StoreCustomListView) findViewById(R.id.score_app_list);
        listView.setOnItemClickListener(this);
        retryButton = (Button) findViewById(R.id.retry_bt);
        cancelButton = (Button) findViewById(R.id.cancel_bt);
        noContentLayout = (RelativeLayout) findViewById(R.id.layout_no_content);
        noAppsLayout = (LinearLayout) findViewById(R.id.layout_no_apps);
        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        appListLayout = (LinearLayout) findViewById(R.id.layout_app_list);
        scoreView = (TextView) findViewById(R.id.score_view);
        scoreDescView = (TextView) findViewById(R.id.score_desc_textview);
        // The resource string holds HTML markup, which fromHtml renders as styled text.
        scoreDescView.setText(Html.fromHtml(getResources().getString(R.string.score_get_points_for_trying))); 
        TextView t = (TextView) findViewById(R.id.activity_name);
        t.setText(R.string.score_app_list_title);

        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    protected void requestScores() {
        // The result comes back through onNetConnectFinished or onNetConnectFail; whereType
        // travels as the request's source.
        AppProtocolClient.requestScoreApps(this, null, whereType);
    }

    private void showPoints(int pointsPoints) {
        // Caps the display: 12345 shows "9999+", and 9999 shows "9999".
        if (pointsPoints >= 10000)
            scoreView.setText(getString(R.string.score_my_points, "9999+"));
        else
            scoreView.setText(getString(R.string.score_my_points, String.valueOf(pointsPoints)));

    }

    /**
     * 无内容
     */
    private void showNoContent() {
        // Each of these three methods shows exactly one of the list, no-content and no-apps
        // layouts and hides the other two.
        appListLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        noAppsLayout.setVisibility(View.GONE);
    }

    private void showAppList() {
        appListLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        noAppsLayout.setVisibility(View.GONE);
    }

    /**
     * 无应用
     */
    private void showNoApps() {
        appListLayout.setVisibility(View.GONE);
        noAppsLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate.
        releaseReceiver();
        if (adapter != null) {
            adapter.release();
        }
        logged = false;
        DownloadController.getInstance(context).release();
        try {
            // Closes the database opened in onCreate.
            DbUtils.closeDb(new DbConfig(ScoreAppListActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Receiver
     */
    private void initReceiver() {
        receiver = new InstalledReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_completed");
        intentFilter.addAction("installed_completed");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 取消监听
     */
    private void releaseReceiver() {
        unregisterReceiver(receiver);
    }

    private class InstalledReceiver extends BroadcastReceiver {

        private int totalScore;

        @Override
        public void onReceive(Context context, Intent intent) {
            // isCurrentTask defaults to true, so a broadcast without it counts as the current
            // task.
            if ("installed_completed".equals(intent.getAction())) {
                appScore = intent.getIntExtra("appScore", 0);
                totalScore = intent.getIntExtra("totalScore", 0);
                currentTask = intent.getBooleanExtra("isCurrentTask", true);
                try {
                    // Reloads every row whose status is anything other than Installed, so the
                    // newly installed app drops out of the list.
                    appInfos = dbUtils.findAll(Selector.from(IntegralAppInfo.class).where(WhereBuilder.b("status", "<>", IntegralAppInfo.SoftStatus.Installed.ordinal())));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                if (appInfos == null || appInfos.size() == 0) {
                    showNoApps();
                } else if (adapter != null) {
                    adapter.setData(appInfos);
                }
                // Passes totalScore in arg1; handler message 1 shows it and may animate the score.
                handler.obtainMessage(1, totalScore, 0).sendToTarget();
            } else if ("download_completed".equals(intent.getAction())) {
                // A finished download only needs a redraw, since the rows come from the same data.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void startLoadingAnimation(Context context) {
        enlargeAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_enlarge);
        scoreView.startAnimation(enlargeAnimation);
    }

    @Override
    public void onNetConnectFinished(String result) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            // Saving the refresh time now makes needsRefresh return false for a while, so the
            // reload that follows does not request again at once.
            NQSPFManager.getInstance(context).cainsSoftwarePrefs.putLong(NQSPFManager.EnumCainsSoftware.list_last_refresh_time, System.currentTimeMillis());
            AppDataStore.loadAppList(ScoreAppListActivity.this, this);
            showAppList();
        }
    }

    @Override
    public void onNetConnectFail(int result) {
        super.onNetConnectFail(result);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Set before reloading so the refreshView that the load triggers sees the failure.
        netFailed = true;
        AppDataStore.loadAppList(ScoreAppListActivity.this, this);
    }

    /**
     * 处理界面消息
     */
    static class ActivityHandler extends Handler {
        WeakReference<ScoreAppListActivity> activityRef = null;

        ActivityHandler(ScoreAppListActivity context) {
            activityRef = new WeakReference<ScoreAppListActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScoreAppListActivity context = null;
            if (activityRef != null) {
                context = activityRef.get();
            }
            // Drops the message if the activity has been collected or its isActivityExist flag is
            // false.
            if (context == null || !context.isActivityExist) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // For example, an install broadcast with appScore 0 and isCurrentTask missing
                    // (so true) animates the score and notifies AppDataStore; in every case the
                    // total from arg1 is shown.
                    if (context.appScore == 0 && context.currentTask) {
                        context.startLoadingAnimation(context.context);
                        AppDataStore.notifyScoreChanged(context.context);
                        if (context.appInfos == null) {
                            context.showNoApps();
                        }
                    }
                    context.showPoints(msg.arg1);
                    break;
                case 2:
                    context.refreshView();
                    break;
                case 100:
                    // Sent only from onTaskUpdated after it has checked that adapter is not null.
                    context.adapter.notifyDataSetChanged();
                default:
                    break;
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            adapter.handleItemClick(position, false);
        }

    }

    private void logAppList() {
        // A null list returns without setting logged, so a later refresh that has data still logs
        // once.
        if (logged || appInfos == null) {
            return;
        }
        AppListLog log = new AppListLog();
        log.count = appInfos == null ? 0 : appInfos.size();
        log.source = whereType;
        log.listType = 1;
        log.appIds = buildAppIdsLog(appInfos);
        LogManager.addLog(log);
        logged = true;
    }

    /**
     * Builds "[id:score,...]". For ids 7 and 9 with scores 5 and 3, the loop gives "[,7:5,9:3",
     * delete(1,2) removes the leading comma, and the result is "[7:5,9:3]"; a null or empty list
     * gives "".
     */
    public String buildAppIdsLog(List<IntegralAppInfo> appInfos) {
        StringBuffer appIds = new StringBuffer();
        if(appInfos == null || appInfos.size() == 0)
        {
            return appIds.toString();
        }
        appIds.append("[");
        Iterator<IntegralAppInfo> it = appInfos.iterator();
        while (it.hasNext()) {
            IntegralAppInfo app = it.next();
            appIds.append(",");
            appIds.append(app.getSoftInfoId());
            appIds.append(":");
            appIds.append(app.getScore());
        }
        appIds.delete(1, 2);
        appIds.append("]");
        return appIds.toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uploads any queued list logs each time the screen leaves the foreground.
        if (LogManager.hasPendingLogs(context)) {
            AppProtocolClient.uploadLogs(null, context);
        }
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
        if (adapter != null) {
            // The package name holds the softInfoId as a decimal string (see buildDownloadTask)
            // and is parsed back to a long to key the icon; a non-numeric name throws
            // NumberFormatException.
            long packageName = Long.parseLong(task.getPackageName());
            Bitmap bitmap = AppDataStore.getIcon(ScoreAppListActivity.this, task.getPackageName());
            LogUtils.logVerbose("DownloadManager", "add bitmap : " + (bitmap == null ? "null" : bitmap.toString()));
            adapter.putIcon(packageName, bitmap);
            // The redraw goes through the handler as message 100.
            handler.sendEmptyMessage(100);
        }

    }

    public void downloadApp(int pos) {
        // Requests made while scrolling or without a downloader are silently dropped; pos must be
        // a valid index into appInfos.
        if (downloader == null || scrolling) {
            return;
        }
        downloader.addTask(buildDownloadTask(appInfos.get(pos)));
    }

    private DownloadTask buildDownloadTask(IntegralAppInfo appInfo) {
        DownloadTask task = new DownloadTask();
        long softInfoId = appInfo.getSoftInfoId();
        // The package name is the softInfoId as text, the name is the app's getSoftIcon value, and
        // the file is "<id>.jpg" in the icon directory; for id 42 the path is the icon directory
        // followed by "42.jpg".
        task.setPackageName(String.valueOf(softInfoId));
        task.setProgress(DownloadTask.EnumTaskStatus.Pendding.ordinal());
        task.setName(appInfo.getSoftIcon());
        task.setFilePath(AppDataStore.getIconDir(ScoreAppListActivity.this, String.valueOf(softInfoId), 0) + softInfoId + ".jpg");
        return task;
    }

}
