/*
 * Drives a downloadable app list shown inside a SubMainHome screen; the class is a helper that
 * home calls into, not an Android Activity. initialize must run first: it binds the views, creates
 * the icon downloader and the dialogs, and registers a receiver. checkAndLoad either checks the
 * network and sends an app protocol request when a refresh is due, or starts a LoadTask directly.
 * refreshView then shows the list or the empty text, builds one icon download task per app and
 * logs usage once. Icon results come back through onTaskUpdated, and release undoes initialize's
 * registration and clears the list state.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.SubMainHome;
import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.store.DownloadController;
import com.jallaren.antivirus.store.data.AppDataStore;
import com.jallaren.antivirus.store.data.DownloadTask;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.download.DownloadQueue;
import com.jallaren.antivirus.store.net.DownloadListener;
import com.jallaren.antivirus.store.net.DownloadManager;
import com.jallaren.antivirus.store.model.log.AppListLog;
import com.jallaren.antivirus.store.model.log.LogManager;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.PrefKeys2;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;

import java.util.Iterator;
import java.util.List;

public class SafeDownloadActivity implements OnScrollListener, OnItemClickListener, DownloadListener {
	public ListView listView;

	public TextView emptyText;

	public TextView noNetworkText;

	public ViewGroup bottomBar;

    public ViewGroup notificationBar;

    public TextView notificationText;

    public ImageView moreImage;

    public ImageView adImage;

    public ViewGroup brandBar;

    /**
     * Raw list whose items buildQueue casts to IntegralAppInfo; null or empty means nothing to
     * show.
     */
    List appList;
    
    DownloadController downloadManager;

    DownloadAdapter adapter;

    /**
     * Built by buildQueue in appList order, so an index into it is also a list row position;
     * startDownload relies on that.
     */
    private DownloadQueue queue;

    /**
     * Guards initialize so a second call does not look up views, build dialogs or register the
     * receiver again.
     */
    private boolean initialized;

    private DownloadManager downloader = null;

    private DownloadReceiver receiver;
    
    /**
     * Makes reportUsage log at most once; release sets it back to false so the next list is logged
     * again.
     */
    private boolean reported = false;

    UiHandler uiHandler = new UiHandler(this);

    /**
     * Set while the list is touch-scrolled or flung; startDownload adds no tasks until it goes
     * back to false.
     */
    private boolean scrolling = false;

    /**
     * The most recent LoadTask, kept so release can cancel it.
     */
    private LoadTask loadTask;

    private SubMainHome home;

    ConfirmDialog confirmDialog;

    ProgressDialog2 progressDialog;

	public SafeDownloadActivity(SubMainHome subMainHome) {
		home = subMainHome;
	}

    /**
     * True once AppDataStore.elapsedSince reports more than 4 since the refresh time that
     * startLoad stamps.
     */
    public static boolean needsRefresh(Context context) {
        SettingsManager sm = SettingsManager.getInstance(context);
        long lastTime = sm.preferences.getLong(PrefKeys2.list_last_safeapp_refresh_time);
        long period = AppDataStore.elapsedSince(lastTime);
        return period > 4L;
    }

    /**
     * Does nothing unless home.active. An empty list only shows the empty text when a refresh time
     * has been stored; with a stored time of 0 both messages stay hidden after hideMessages. A
     * non-empty list creates the adapter once, and later calls hand it the new list.
     */
    final void refreshView() {
        hideMessages();

        if (home.active) {
            if (appList == null || appList.size() == 0) {
                SettingsManager sm = SettingsManager.getInstance(home);
                long lastRefreshTime = sm.preferences.getLong(PrefKeys2.list_last_safeapp_refresh_time);
                if (lastRefreshTime != 0) {
                    // Stamps install_soft_time with the current time, only on this empty-list
                    // path.
                    SettingsManager.getInstance(home).preferences.putLong(PrefKeys2.install_soft_time, System.currentTimeMillis());
                    this.listView.setVisibility(View.GONE);
                    this.emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                this.listView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new DownloadAdapter(home, appList, this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setApps(appList);
                }
            }

            if (appList != null && appList.size() != 0) {
                // Rebuilds the icon queue after the adapter has the list, so queue positions match
                // the rows just bound.
                buildQueue();
            }

            reportUsage();
            // Restores the refresh button image and ends the drawer's refresh state, whichever
            // branch ran above.
            home.slidingDrawer.getRefreshButton().setBackgroundResource(R.drawable.bt_loadpage);
            home.slidingDrawer.finishRefresh();
        }
    }
    

    /**
     * Check network state
     */
    final void handleNetworkState() {
        // When offline, no request is sent: the no-network text replaces the list, the drawer
        // refresh is ended here and a toast asks the user to try later.
        if (!SystemUtils.isNetworkConnected(home)) {
            this.noNetworkText.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            home.slidingDrawer.getRefreshButton().setBackgroundResource(R.drawable.bt_loadpage);
            home.slidingDrawer.finishRefresh();
            Toast.makeText(home, home.getString(R.string.apk_download_dialog_net_later), Toast.LENGTH_SHORT).show();
        } else {
            // The progress dialog stays up while the app protocol request runs. Cancelling it
            // goes to DialogCancelListener.
            progressDialog.show();
            AppProtocolClient.request(home, null, "3");
        }
    }

    /**
     * Null checks let this run before initialize has bound the views.
     */
    private void hideMessages() {
        if (noNetworkText != null) {
            noNetworkText.setVisibility(View.GONE);
        }

        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Logs one AppListLog of list type 3 with the app count and the apps themselves, then sets
     * reported. Nothing is logged while appList is null.
     */
    private void reportUsage() {
        if (!reported && appList != null) {
            AppListLog usage = new AppListLog();
            usage.count = (appList == null) ? 0 : appList.size();
            usage.listType = 3;
            usage.state = 0;
            usage.setApps(appList);
            
            LogManager.addLog(usage);
            reported = true;
        }
    }

    public void onResume() {
    }

    /**
     * position indexes queue, so it must be a row of the list that buildQueue last used. The call
     * is dropped before initialize, before any queue exists, or while scrolling.
     */
    public void startDownload(int position) {
        if (downloader != null) {
            if (!scrolling && queue != null) {
                downloader.addTask(queue.get(position));
            }
        }
    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Initialize controls reference and setup initial states.
     */
	public void initialize(Bundle savedInstanceState) {
        if (!initialized) {
            initialized = true;
            // Item clicks and scroll state both come back to this object through the listener
            // methods below.
            this.listView = (ListView) home.findViewById(R.id.list_view);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);

            this.emptyText = (TextView) home.findViewById(R.id.no_internet_network);
            this.noNetworkText = (TextView) home.findViewById(R.id.no_network);
            this.bottomBar = (ViewGroup) home.findViewById(R.id.bottom_bar);
            this.moreImage = (ImageView) home.findViewById(R.id.more_img);
            this.adImage = (ImageView) home.findViewById(R.id.product_recommend_ad_link);
            this.brandBar = (ViewGroup) home.findViewById(R.id.key_brand);
            this.notificationBar = (ViewGroup) home.findViewById(R.id.notification);
            this.notificationText = (TextView) home.findViewById(R.id.notification_text);

            // The downloader is given this object as its listener, so finished icon tasks arrive
            // at onTaskUpdated.
            downloader = new DownloadManager(home, this);
            downloadManager = DownloadController.getInstance(home);

            confirmDialog = new ConfirmDialog(home, home.getString(R.string.alert_text), home
                    .getString(R.string.request_discover_network), home.getString(R.string.confirm), home
                    .getString(R.string.cancel));
            confirmDialog.setListener(new ConfirmDialogListener(this));

            progressDialog = new ProgressDialog2(home);
            progressDialog.setMessageText(home.getString(R.string.request_network));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogCancelListener(this));

            // Listens for the "dowaload_completed" broadcast; release unregisters it and clears
            // the field.
            receiver = new DownloadReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("dowaload_completed");
            home.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onTaskUpdated(DownloadTask downloadItem) {
        if (adapter != null) {
            // The package name holds the app id that buildQueue stored, so the icon is fetched and
            // set under the same id the adapter uses for the row. b may be null, as the log line
            // allows.
            String appId = downloadItem.getPackageName();
            Bitmap b = AppDataStore.getIcon(home, appId);
            DebugLog.log("DownloadManager", "add bitmap : " + (b == null ? "null" : b.toString()));
            adapter.setIcon(appId, b);
            // Sends message 100 to uiHandler after the icon is stored in the adapter.
            uiHandler.sendEmptyMessage(100);
        }
    }
    
   
    /**
     * Load applications data
     */
    public void startLoad(String url) {
        // Stamps the refresh time before loading, so needsRefresh stays false for a while and
        // checkAndLoad takes the direct LoadTask path. The url argument is not read.
        SettingsManager.getInstance(home).preferences.putLong(PrefKeys2.list_last_safeapp_refresh_time, System.currentTimeMillis());

        loadTask = new LoadTask(this);
        loadTask.execute();
    }

    /**
     * Tears down in order: the dialog is cancelled, then queued downloads, then the load task with
     * interrupt. The list is cleared and the adapter notified before the adapter is released. The
     * receiver is unregistered and nulled so a second release does not unregister it twice.
     */
    public void release() {
    	if (progressDialog != null) {
            progressDialog.cancel();
        }
		if (queue != null) {
			queue.cancelAll();
		}

		if (loadTask != null) {
			loadTask.cancel(true);
		}

		if (appList != null && !appList.isEmpty()) {
			appList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
		if (adapter != null) {
		    adapter.release();
		    adapter = null;
		}
		
		if (receiver != null) {
		    home.unregisterReceiver(receiver);
		    receiver = null;
		}
		
		reported = false;
	}

    public void reportIfNeeded() {
        // Sends logs only when LogManager reports some pending.
        if (LogManager.hasPendingLogs(home)) {
            AppProtocolClient.sendLogs(null, home);
        }
    }

    /**
     * Closes the progress dialog, shows the confirm dialog and starts a fresh LoadTask; the
     * previous loadTask reference is replaced without being cancelled here.
     */
    public void retryLoad() {
        progressDialog.cancel();
        confirmDialog.show();
        loadTask = new LoadTask(this);
        loadTask.execute();
    }

    public void checkAndLoad() {
        // When a refresh is due, loading goes through handleNetworkState and the protocol request;
        // otherwise a LoadTask starts straight away with no network check.
        if (needsRefresh(home)) {
            handleNetworkState();
        } else {
            loadTask = new LoadTask(this);
            loadTask.execute();
        }
    }

	protected void buildQueue() {
		// One pending item per app, in list order. The icon path joins the cache dir, appId and
		// ".jpg" with no separator, so for appId "abc" it is the getIconDir result followed by
		// "abc.jpg".
		if (appList != null && appList.size() > 0) {
			queue = new DownloadQueue();
			for (Iterator i = appList.iterator(); i.hasNext();) {
				IntegralAppInfo app = (IntegralAppInfo) i.next();
				DownloadTask downloadItem = new DownloadTask();
				String appId = String.valueOf(app.getSoftInfoId());
				downloadItem.setPackageName(appId);
				// Each task starts as Pendding and keeps the app's icon value from getSoftIcon as
				// its name.
				downloadItem.setStatus(DownloadTask.EnumTaskStatus.Pendding.ordinal());
				downloadItem.setName(app.getSoftIcon());
                downloadItem.setFilePath(AppDataStore.getIconDir(home, appId, 0) + appId + ".jpg");
				queue.add(downloadItem);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (adapter != null) {
            // The click position is passed unchanged to the adapter, which decides what the row
            // does.
            adapter.handleClick(position);
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging both set scrolling. On idle the flag is cleared and the
		// adapter is notified so the rows are bound again after motion stops.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			if (adapter != null) {
			    adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
