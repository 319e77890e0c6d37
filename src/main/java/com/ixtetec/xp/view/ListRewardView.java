/*
 * A vertical layout holding a ListView of campaign rows and a one-pixel divider line that starts
 * hidden. Row views are built in code, and their parts are stored in a holder for rebinding. Its
 * work follows the window lifecycle. Attaching registers a receiver for package installs and
 * removals. Each time the window becomes visible, the campaign status task is started unless one
 * already exists. Hiding or detaching uploads events, at most once per view instance. Detaching
 * also unregisters the receiver, clears the target of each bitmap task and clears the icon loader.
 */
package com.ixtetec.xp.view;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.common.util.ResourceUtil;
import com.ixtetec.xp.common.db.ClickDBAdapter;
import com.ixtetec.xp.common.db.EventDBAdapter;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.common.util.UiUtil;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.task.BitmapTask;
import com.ixtetec.xp.task.EventUploadTask;
import com.ixtetec.xp.view.image.IconLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class ListRewardView extends LinearLayout {
	Context mContext;
	EventDBAdapter eventDBAdapter;
	ClickDBAdapter clickDBAdapter;
	CampaignList mCampaignList;
	CampaignList mUninstallAppsList;
	CampaignList mInstalledAppsList;
	/**
	 * Fixed id given to the list view.
	 */
	private final int ListID = 44;
	private Handler mHandler;
	boolean isUiVisible;
	ListView listView;
	// UI
	CampaignListAdapter listAdapter;
	View viewLine;
	/**
	 * While this is non-null, executeChangeCampaignListStatusTask starts no new task.
	 */
	CampaignStatusTask changeCampaignListStatusTask;
	/**
	 * Once true, uploadEvent does nothing more for this instance.
	 */
	boolean isUploaded = false;
	boolean isShowEvent;
	/**
	 * Created in registerReceiver on attach and unregistered on detach.
	 */
	private InstallMonitor mInstallMonitor = null;
	/**
	 * Holds BitmapTask objects whose target is set to null on detach.
	 */
	private ArrayList mGetBitmapTask = new ArrayList();
	IconLoader mImageLoader;

	public ListRewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogUtil.info("Init reward list view");
		mContext = context;
		mCampaignList = new CampaignList();
		eventDBAdapter = new EventDBAdapter(mContext);
		clickDBAdapter = new ClickDBAdapter(mContext);
		mHandler = new Handler();
		mImageLoader = new IconLoader(mContext);

		setOrientation(LinearLayout.VERTICAL);
		// listview
		listView = new ListView(context, attrs);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(layout);
		// A zero (transparent) cache color hint stops the list from painting a solid color behind
		// rows while scrolling.
		listView.setCacheColorHint(0);
		Drawable drawable = UiUtil.loadDrawable("block_divider.png");
		listView.setDivider(drawable);
		listView.setDividerHeight(UiUtil.dpToPx(mContext, 1));
		listView.setId(ListID);
		addView(listView);

		viewLine = new View(context, attrs);
		layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, UiUtil.dpToPx(context, 1));
		viewLine.setLayoutParams(layout);
		viewLine.setBackgroundDrawable(UiUtil.loadDrawable("block_divider.png"));
		viewLine.setVisibility(View.GONE);
		addView(viewLine);
	}

	// Item view: a top row (icon, title, summary) above an action row (get button, gift text);
	// the created views are stored in the holder.
	final View createViewItem(ViewGroup parent, ItemViewHolder holder) {
		LinearLayout itemLayout = new LinearLayout(mContext);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setPadding(0, 0, 0, 0);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		itemLayout.setLayoutParams(layoutParams);

		RelativeLayout topLayout = new RelativeLayout(mContext);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, UiUtil
				.dpToPx(mContext, 64)));
		topLayout.setBackgroundColor(Color.WHITE);

		ImageView iconView = new ImageView(mContext);
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(UiUtil.dpToPx(mContext, 48),
				UiUtil.dpToPx(mContext, 48));
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		iconLayoutParams.setMargins(UiUtil.dpToPx(mContext, 16), 0, 0, 0);
		iconView.setLayoutParams(iconLayoutParams);
		iconView.setId(1);
		topLayout.addView(iconView);

		LinearLayout tileBar = new LinearLayout(mContext);
		// Width comes from the parent's current width, so the parent must already be measured. For
		// example, a 1080 px parent at density 3 gives 1080 - 255 = 825 px.
		RelativeLayout.LayoutParams tileBarLayoutParams = new RelativeLayout.LayoutParams(parent.getWidth()
				- UiUtil.dpToPx(mContext, 85), LayoutParams.WRAP_CONTENT);
		tileBarLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
		tileBarLayoutParams.addRule(RelativeLayout.LEFT_OF, 3);
		tileBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		tileBarLayoutParams.setMargins(UiUtil.dpToPx(mContext, 13), 0, UiUtil.dpToPx(mContext, 13), 0);
		tileBar.setLayoutParams(tileBarLayoutParams);
		tileBar.setGravity(Gravity.CENTER_VERTICAL);
		tileBar.setOrientation(LinearLayout.VERTICAL);

		TextView textTitle = new TextView(mContext);
		textTitle.setLayoutParams(tileBarLayoutParams);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		textTitle.setTextColor(-13421773);
		textTitle.setSingleLine(true);
		textTitle.setEllipsize(TextUtils.TruncateAt.END);
		tileBar.addView(textTitle);

		TextView textSummary = new TextView(mContext);
		textSummary.setLayoutParams(tileBarLayoutParams);
		textSummary.setTextColor(-6710887);
		textSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		textSummary.setMaxLines(2);
		textSummary.setEllipsize(TextUtils.TruncateAt.END);
		tileBar.addView(textSummary);
		topLayout.addView(tileBar);

		RelativeLayout buttonLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.alignWithParent = true;
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		buttonLayout.setLayoutParams(buttonLayoutParams);
		buttonLayout.setPadding(2, 2, 2, 2);
		buttonLayout.setBackgroundColor(-13208365);
		// This id lets the gift text be placed to its left through the LEFT_OF rule that
		// references 1009.
		buttonLayout.setId(1009);
		// Children that can take focus would stop the ListView from getting item clicks, so the
		// button parts are made non-focusable.
		buttonLayout.setFocusable(false);

		TextView leftdownButton = new TextView(mContext);
		RelativeLayout.LayoutParams leftdownLayoutParams = new RelativeLayout.LayoutParams(UiUtil.dpToPx(mContext, 70),
				LayoutParams.WRAP_CONTENT);
		leftdownLayoutParams.setMargins(0, 0, 0, 0);
		leftdownButton.setLayoutParams(leftdownLayoutParams);
		leftdownButton.setPadding(0, UiUtil.dpToPx(mContext, 6), 0, UiUtil.dpToPx(mContext, 6));
		leftdownButton.setGravity(Gravity.CENTER);
		leftdownButton.setBackgroundColor(Color.WHITE);
		leftdownButton.setText(ResourceUtil.resolve(getContext(), "sdk_btn_reward_get"));
		leftdownButton.setTextColor(-13208365);
		leftdownButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		leftdownButton.setClickable(true);
		leftdownButton.setFocusable(false);
		buttonLayout.addView(leftdownButton);

		// Despite its name, this is the gift label to the left of the button box, and it is stored
		// as holder.giftText.
		TextView updateButton = new TextView(mContext);
		updateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		updateButton.setTextColor(Color.parseColor("#EEB852"));
		updateButton.setText(ResourceUtil.resolve(getContext(), "sdk_txt_reward_gift"));
		updateButton.setEllipsize(TextUtils.TruncateAt.END);
		updateButton.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				UiUtil.dpToPx(mContext, 40));
		buttonParams.addRule(RelativeLayout.LEFT_OF, 1009);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		updateButton.setLayoutParams(buttonParams);

		RelativeLayout actionLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		actionLayoutParams.setMargins(UiUtil.dpToPx(mContext, 16), 0, UiUtil.dpToPx(mContext, 13), UiUtil.dpToPx(mContext, 5));
		actionLayout.setLayoutParams(actionLayoutParams);
		actionLayout.addView(buttonLayout);
		actionLayout.addView(updateButton);

		itemLayout.addView(topLayout);
		itemLayout.addView(actionLayout);

		// The holder keeps direct references so a recycled row can be rebound without searching
		// its view tree.
		holder.titleView = textTitle;
		holder.titleBar = tileBar;
		holder.actionLayout = actionLayout;
		holder.giftText = updateButton;
		holder.summaryView = textSummary;
		holder.iconView = iconView;
		holder.buttonText = leftdownButton;
		holder.buttonLayout = buttonLayout;
		holder.topLayout = topLayout;

		return itemLayout;
	}

	/**
	 * The field is not cleared here, so repeated visibility changes start at most one status task
	 * unless something else resets it.
	 */
	final void executeChangeCampaignListStatusTask() {
		LogUtil.info("executeChangeCampaignListStatusTask:" + changeCampaignListStatusTask);
		if (changeCampaignListStatusTask == null) {
			changeCampaignListStatusTask = new CampaignStatusTask(this, (byte) 0);
			LogUtil.info("changeCampaignListStatusTask.execute()");
			changeCampaignListStatusTask.execute();
		}
	}

	private void registerReceiver() {
		mInstallMonitor = new InstallMonitor(this, (byte) 0);

		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package add and remove broadcasts carry a package: URI. Without the data scheme the
		// filter would not match them.
		localIntentFilter.addDataScheme("package");
		mContext.registerReceiver(mInstallMonitor, localIntentFilter);
	}

	private void unregisterReceiver() {
		// Only valid after registerReceiver. Unregistering a receiver that isn't registered throws
		// IllegalArgumentException, so this depends on attach and detach calls coming in pairs.
		mContext.unregisterReceiver(mInstallMonitor);
	}

	private void uploadEvent() {
		LogUtil.info("isUploaded:" + isUploaded);
		if (!isUploaded) {
			LogUtil.info("Execute upload event task");
			EventUploadTask.upload(mContext, true, null);
			isUploaded = true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		LogUtil.info("onAttachedToWindow");
		super.onAttachedToWindow();

		registerReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		LogUtil.info("onDetachedFromWindow");
		super.onDetachedFromWindow();

		unregisterReceiver();
		// Clears each bitmap task's reference to its target as the view leaves the window.
		for (Iterator localIterator = mGetBitmapTask.iterator(); localIterator.hasNext();) {
			((BitmapTask) localIterator.next()).target = null;
		}
		// Uploads here too, in case the window was never hidden before detaching.
		uploadEvent();
		mImageLoader.clear();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		LogUtil.info("onWindowVisibilityChanged:" + visibility);
		super.onWindowVisibilityChanged(visibility);

		// Every transition to VISIBLE asks for a status task, but only the first one creates it.
		if (visibility == View.VISIBLE) {
			executeChangeCampaignListStatusTask();
		}

		if (isUiVisible) {
			isUiVisible = false;
		}

		// Both GONE and INVISIBLE trigger the upload, and the isUploaded flag limits it to a
		// single run.
		if (visibility == View.GONE||visibility == View.INVISIBLE) {
			uploadEvent();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		LogUtil.info("setVisibility:" + visibility);
	}
}
