/*
 * Shows a vertical reward list followed by a hidden one-pixel divider. It tracks package installs
 * and removals while attached to a window. Its first visible window state runs ChangeStatusTask
 * once. Hiding or detaching triggers at most one event upload per instance, and detaching also
 * clears the view held by each tracked CampaignItem.
 */
package com.nq.sdk.xp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nq.sdk.xp.core.store.AdClickStore;
import com.nq.sdk.xp.core.store.AdTracker;
import com.nq.sdk.xp.core.store.CampaignStore;
import com.nq.sdk.xp.core.util.DeviceUtils;
import com.nq.sdk.xp.core.util.Logger;
import com.nq.sdk.xp.model.CampaignList;
import com.nq.sdk.xp.task.CampaignItem;
import com.nq.sdk.xp.task.EventUploader;

import java.util.ArrayList;
import java.util.Iterator;

public class ListRewardView extends LinearLayout {
	RewardAdapter adapter;
	Context context;
	Activity activity;

	CampaignList allRewards;
	CampaignList pendingRewards;
	/**
	 * Created empty in the constructor. allRewards and pendingRewards are not assigned in this
	 * class.
	 */
	CampaignList rewardList;

	boolean dirty;
	/**
	 * Cleared on every window-visibility change.
	 */
	boolean refreshing;

	/**
	 * Once set, it is never cleared here, so the status task runs at most once per view.
	 */
	ChangeStatusTask changeStatusTask;

	private CampaignStore campaignStore;
	AdTracker tracker;
	AdClickStore settingsStore;

	ArrayList attachedItems;
	Handler handler;
	boolean uploadDone;

	ListView listView;
	View dividerView;

	private final int itemId = 0x2C;

	private RewardPackageReceiver packageReceiver = null;

	/**
	 * Unlike ListCampaignView, the divider is added below the list, and no loading starts in the
	 * constructor.
	 */
	public ListRewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attachedItems = new ArrayList();
		uploadDone = false;
		handler = new Handler();

		Logger.log("Init reward list view");

		this.context = context;

		rewardList = new CampaignList();
		campaignStore = new CampaignStore(context);
		tracker = new AdTracker(context);
		settingsStore = new AdClickStore(context);

		this.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(context, attrs);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		listView.setLayoutParams(lp);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The same asset serves as the row divider and as the bottom divider view's background,
		// both one dp high.
		listView.setDivider(DeviceUtils.getAssetDrawable("block_divider.png"));
		listView.setDividerHeight(DeviceUtils.dipToPx(context, 1));
		listView.setId(itemId);

		this.addView(listView);

		/** init bottom view */
		{
			dividerView = new View(context, attrs);
			LayoutParams dp = new LayoutParams(LayoutParams.FILL_PARENT,
					DeviceUtils.dipToPx(context, 1));
			dividerView.setLayoutParams(dp);
			dividerView.setBackgroundDrawable(DeviceUtils
					.getAssetDrawable("block_divider.png"));
			// The divider stays hidden, although it is placed below the list.
			dividerView.setVisibility(View.GONE);
			this.addView(dividerView);
		}
	}

	/**
	 * Later calls are no-ops once uploadDone is set, so detach and hide together still upload only
	 * once.
	 */
	private void reportUpload() {
		Logger.log("isUploaded:" + uploadDone);
		if (!uploadDone) {
			Logger.log("Execute upload event task");

			EventUploader.upload(context, true, null);
			uploadDone = true;
		}
	}

	/**
	 * Registers a fresh receiver on the application context on each attach.
	 * unregisterPackageReceiver must use the same context.
	 */
	private void registerPackageReceiver() {
		packageReceiver = new RewardPackageReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		DeviceUtils.getAppContext(context).registerReceiver(packageReceiver,
				intentFilter);
	}

	private void unregisterPackageReceiver() {
		DeviceUtils.getAppContext(context).unregisterReceiver(packageReceiver);
	}

	/**
	 * Reached from onWindowVisibilityChanged, so on the first VISIBLE state it runs on the UI
	 * thread. Later calls find the task already set and do nothing.
	 */
	final void changeCampaignListStatus() {
		Logger.log("executeChangeCampaignListStatusTask:" + changeStatusTask);
		if (changeStatusTask == null) {
			changeStatusTask = new ChangeStatusTask(this);
			Logger.log("changeCampaignListStatusTask.execute()");
			// runs the task's steps directly on the calling thread
			changeStatusTask.doInBackground(null);
			changeStatusTask.onPostExecute(null);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		Logger.log("onAttachedToWindow");
		super.onAttachedToWindow();

		registerPackageReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.log("onDetachedFromWindow");
		super.onDetachedFromWindow();

		unregisterPackageReceiver();

		// Releases each item's view so items outliving this view do not keep it.
		for (Iterator iter = attachedItems.iterator(); iter.hasNext();) {
			CampaignItem item = (CampaignItem) iter.next();
			item.view = null;
		}

		reportUpload();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Logger.log("onWindowVisibilityChanged:" + visibility);
		super.onWindowVisibilityChanged(visibility);

		if (visibility == View.VISIBLE) {
			// Only the first visible state has an effect, because changeCampaignListStatus runs at
			// most once per instance.
			changeCampaignListStatus();
		}

		if (refreshing) {
			refreshing = false;
		}

		// Hiding the window triggers the one-time upload, just as detaching does.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			reportUpload();
		}
	}

	/**
	 * Adds only logging to the inherited behaviour.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		Logger.log("setVisibility:" + visibility);
	}

}
