/*
 * Shows a vertical list of campaigns loaded by a background task that the constructor starts, with
 * an optional promotion header and a title header above the rows. While attached to a window, it
 * listens for package installs and removals through a receiver on the application context.
 * refreshHeader hides the promotion once its package is installed, and hides the title once no
 * uninstalled non-type-1 campaign remains. Hiding or detaching the view triggers at most one event
 * upload per instance. Detaching also clears the view held by each tracked CampaignItem.
 */
package com.nq.sdk.xp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.sdk.xp.core.store.AdClickStore;
import com.nq.sdk.xp.core.store.AdTracker;
import com.nq.sdk.xp.core.store.CampaignStore;
import com.nq.sdk.xp.core.util.DeviceUtils;
import com.nq.sdk.xp.core.util.Logger;
import com.nq.sdk.xp.core.util.StringRes;
import com.nq.sdk.xp.model.Campaign;
import com.nq.sdk.xp.model.CampaignList;
import com.nq.sdk.xp.task.CampaignItem;
import com.nq.sdk.xp.task.EventUploader;

import java.util.ArrayList;
import java.util.Iterator;

public class ListCampaignView extends LinearLayout {
	/**
	 * Read by showPromotion and onWindowVisibilityChanged without a null check, so it must be set
	 * before either of them runs.
	 */
	CampaignAdapter adapter;
	Context context;
	private Activity activity;

	/**
	 * Created empty in the constructor and handed to the load task. countVisibleCampaigns iterates
	 * it.
	 */
	CampaignList allCampaigns;
	CampaignList uploadedCampaigns;
	/**
	 * Not assigned in this class, yet pollPendingCampaign dereferences it, so it must be set
	 * before that call.
	 */
	CampaignList pendingCampaigns;

	/**
	 * Consumed on the next window-visibility change, which notifies the adapter once and clears
	 * the flag.
	 */
	boolean needsRefresh;
	boolean reported;

	CampaignStore campaignStore;
	AdTracker tracker;
	AdClickStore settingsStore;

	/**
	 * Raw list of CampaignItem objects whose view reference is dropped on detach.
	 */
	ArrayList attachedItems;

	Handler handler;
	/**
	 * Guards reportUpload so the upload runs once per view instance.
	 */
	boolean uploadDone;

	TextView titleView;
	ListView listView;
	View dividerView;

	/**
	 * Fixed id given to the list view. ListRewardView uses the same value.
	 */
	private final int itemId = 0x2C;

	private PackageChangeReceiver installReceiver = null;

	PromotionHeader promotionView;
	LoadCampaignsTask loadTask;

	private LinearLayout promotionContainer;

	/**
	 * Reads the title attribute through attrs, so attrs must not be null. Only the list view is
	 * added as a child here, and loading starts immediately.
	 */
	@SuppressWarnings("unchecked")
	public ListCampaignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attachedItems = new ArrayList();
		uploadDone = false;
		handler = new Handler();

		Logger.log("Init campaign list view");

		this.context = context;
		allCampaigns = new CampaignList();
		campaignStore = new CampaignStore(context);
		tracker = new AdTracker(context);
		settingsStore = new AdClickStore(context);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(0xFFEEEEEE);

		// Built hidden and not yet added. showPromotion attaches it as a header only when
		// uninstalled campaigns exist.
		titleView = new TextView(context, attrs);

		String titleStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/lib/com.nq.sdk.xp.view",
				"title");
		CharSequence title = titleStr;
		if (TextUtils.isEmpty(title)) {
			title = StringRes.getString(context, "sdk_safe_download_title");
		} else {
			// the attribute may name a string resource
			Resources resources = getResources();
			// A value such as "@string/app_title" is stripped to "app_title" and looked up. A
			// result of 0 means there is no such resource, so the literal attribute text stays as
			// the title.
			int resId = resources.getIdentifier(
					titleStr.replace("@string/", ""), "string",
					context.getPackageName());
			if (resId != 0) {
				title = resources.getString(resId);
			}
		}
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setBackgroundColor(0);
		titleView.setTextColor(0xFF616161);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		titleView.setPadding(DeviceUtils.dipToPx(context, 8), 0, 0, 0);
		titleView.setVisibility(View.GONE);

		listView = new ListView(context, attrs);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.setMargins(DeviceUtils.dipToPx(this.context, 8),
				DeviceUtils.dipToPx(this.context, 8),
				DeviceUtils.dipToPx(this.context, 8),
				DeviceUtils.dipToPx(this.context, 8));
		listView.setLayoutParams(lp);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(new ColorDrawable(0xFFEEEEEE));
		// This height is raw pixels, while the margins above are converted from dp.
		listView.setDividerHeight(10);
		listView.setId(itemId);

		// divider
		dividerView = new View(context, attrs);
		LayoutParams dp = new LayoutParams(LayoutParams.FILL_PARENT,
				DeviceUtils.dipToPx(context, 1));
		dividerView.setLayoutParams(dp);
		dividerView.setBackgroundDrawable(DeviceUtils
				.getAssetDrawable("block_divider.png"));
		dividerView.setVisibility(View.GONE);

		this.addView(listView);

		loadCampaigns();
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
	 * show promotion header if it can be displayed
	 */
	final void showPromotion(Campaign campaign) {
		// Any existing header, promotion or title, ends the call, so repeated calls never stack
		// duplicate headers.
		if (listView.getHeaderViewsCount() > 0) {
			return;
		}
		if (campaign != null) {
			// The container and header are created lazily and then reused.
			if (promotionView == null) {
				promotionContainer = new LinearLayout(context);
				promotionView = new PromotionHeader(getContext(), listView);
				promotionContainer.addView(promotionView);
			}
			promotionView.packageName = campaign.getPackageName();
			promotionView.campaign = campaign;
			promotionView.getIconView().setImageBitmap(
					adapter.loadIcon(campaign.getIconUrl(), campaign.getIconPath()));
			promotionView.getTitleView().setText(campaign.getTitle());
			if (!TextUtils.isEmpty(campaign.getSubtitle())) {
				promotionView.getSubtitleView().setText(campaign.getSubtitle());
				promotionView.getSubtitleView().setVisibility(View.VISIBLE);
			} else {
				promotionView.getSubtitleView().setVisibility(View.GONE);
			}
			promotionView.getDescriptionView().setText(campaign.getDescription());
			promotionView.getActionView().setOnClickListener(
					new PromotionClickListener(this, campaign));

			// Added before the title, so the promotion appears above it.
			listView.addHeaderView(promotionContainer);
		}
		if (countVisibleCampaigns() != 0) {
			// Passing false makes the title header non-selectable.
			listView.addHeaderView(titleView, null, false);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses the application context, and unregisterPackageReceiver must use the same one. Each
	 * attach creates a fresh receiver instance.
	 */
	private void registerPackageReceiver() {
		installReceiver = new PackageChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		DeviceUtils.getAppContext(context).registerReceiver(installReceiver,
				intentFilter);
	}

	private void unregisterPackageReceiver() {
		// Unregisters the receiver from the most recent attach.
		DeviceUtils.getAppContext(context).unregisterReceiver(installReceiver);
	}

	final void loadCampaigns() {
		// loadTask is never cleared here, so campaigns load at most once per instance.
		if (loadTask == null) {
			loadTask = new LoadCampaignsTask(this);
			loadTask.execute(allCampaigns);
		}
	}

	/**
	 * Only the head is examined. It is removed and returned only when it is type 1; otherwise null
	 * is returned and the list is untouched. For [type 2, type 1], the result is null, and the
	 * type-1 entry stays behind the head.
	 */
	final Campaign pollPendingCampaign() {
		if (pendingCampaigns.size() > 0) {
			Campaign campaign = (Campaign) pendingCampaigns.get(0);
			if (campaign != null
					&& campaign.getType() == 1) {
				pendingCampaigns.remove(0);
				return campaign;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private int countVisibleCampaigns() {
		int count = 0;
		for (Campaign campaign : (Iterable<Campaign>) allCampaigns) {
			if (!DeviceUtils.isInstalled(context,
					campaign.getPackageName())) {
				if (campaign.getType() != 1) {
					count += 1;
				}
			}
		}
		return count;
	}

	final void refreshHeader() {
		try {
			// Nothing to toggle until showPromotion has built the promotion header.
			if (promotionContainer == null || promotionView == null) {
				Logger.log("promotionView is null");
			} else {
				if (DeviceUtils.isInstalled(context,
						promotionView.packageName)) {
					Logger.log("promotionView " + promotionView.packageName
							+ " has installed");
					// Both the container and the inner header are hidden, so the list row
					// collapses.
					promotionContainer.setVisibility(View.GONE);
					promotionView.setVisibility(View.GONE);
				} else {
					Logger.log("promotionView " + promotionView.packageName
							+ " has uninstalled");
					promotionContainer.setVisibility(View.VISIBLE);
					promotionView.setVisibility(View.VISIBLE);
				}
			}

			// Keeps the title in step with the same count used when it was first added.
			if (countVisibleCampaigns() == 0) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.log("show listview header view crashed");
			Logger.error(e);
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

		// Runs on any visibility change, not only when becoming visible.
		if (needsRefresh) {
			adapter.notifyDataSetChanged();
			needsRefresh = false;
		}

		if (visibility == View.VISIBLE) {
			// Re-checks installs each time the window is shown, since packages may have changed
			// meanwhile.
			refreshHeader();
		}

		// Hiding the window triggers the one-time upload, just as detaching does.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			reportUpload();
		}
	}

}
