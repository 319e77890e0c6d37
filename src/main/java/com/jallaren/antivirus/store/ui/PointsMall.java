/*
 * Drives the points-mall screen hosted by SubMainHome. initViews binds views once. requestRefresh
 * either asks the server for products or shows the stored list, depending on how long ago the list
 * was fetched. handleResult reacts to each server result according to the shared
 * PointsAccount.currentCommand (sync points, fetch products or pay), and progress and error views
 * follow the same command; release detaches the handler and callback and resets that shared state.
 * An item click starts a purchase, registers the handler on PointsAccount and processes the
 * current result immediately.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SubMainHome;
import com.jallaren.antivirus.common.AppInfoUtil;
import com.jallaren.antivirus.common.AppUtils;
import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.antivirus.net.OrderInfo;
import com.jallaren.antivirus.net.ResponseCodes;
import com.jallaren.antivirus.net.protocol.ChargeCallback;
import com.jallaren.antivirus.store.data.AppDataStore;
import com.jallaren.antivirus.store.core.PurchasableProductsStore;
import com.jallaren.antivirus.store.core.points.PointsAccount;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProduct;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProductManager.PointsMallConnectType;
import com.jallaren.antivirus.store.model.log.AppListLog;
import com.jallaren.antivirus.store.model.log.LogManager;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.PrefKeys2;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StatLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PointsMall implements AdapterView.OnItemClickListener {

	/**
	 * Host activity; showProducts and onNetConnectFail also read its active flag and
	 * slidingDrawer.
	 */
	SubMainHome activity;
	public ListView listView;
	private ProductListAdapter adapter;
	/**
	 * One list filled in place by loadProducts and shared with the adapter, which is created on
	 * first display.
	 */
	private List products;
	public TextView pointsView;
    public View footerView;
    public ViewGroup headerContainer;
    private TextView headerText;
    private TextView descView;
    public TextView hintView;
    public CustomProgressViewGroup progressView = null;
    /**
     * Empty until extractOrderId finds an order; handleResult passes it to
     * PointsAccount.finishPayment after a payment.
     */
    private String orderId = "";
    /**
     * Wraps this instance; it reaches PointsAccount.handler only when an item is clicked.
     */
    private Handler handler = new ReceiverCallback(this);
    /**
     * Notified after a points sync; cleared after a payment and in release.
     */
    private ResultFactory mCallback;
    boolean pendingLog = false;
    /**
     * Set on the first initViews call so later calls return at once.
     */
    private boolean viewsBound = false;


    public PointsMall(SubMainHome activity){
    	this.activity = activity;
    }

    // caps the displayed points at 9999
    private String formatPoints(String points){
    	// E.g. "12345" becomes "9999" and "42" becomes " 42" with a leading space; a non-numeric
    	// string throws NumberFormatException.
    	return Integer.parseInt(points)>9999?"9999":" "+points;
    }
    private View createHeaderView(){
        LinearLayout headerLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        headerText = new TextView(activity);
        headerText.setTextSize(14f);
        headerText.setTextColor(Color.WHITE);
        
        // Arabic locales right-align the header with an 18 dip right margin; other locales get an
        // 18 dip left margin.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
        	headerText.setGravity(Gravity.RIGHT);
        	params.rightMargin = AppInfoUtil.dipToPx(activity, 18f);
        } else {
        	params.leftMargin = AppInfoUtil.dipToPx(activity, 18f);
        }
        
        params.bottomMargin = AppInfoUtil.dipToPx(activity, 8f);
        params.topMargin = AppInfoUtil.dipToPx(activity, 24f);
        headerText.setText(Html.fromHtml(PointsAccount.getHeaderText()));
        headerLayout.addView(headerText, params);
        return headerLayout;
	}

    private void updatePointsDisplay(){
    	String points = AppUtils.getPoints(activity);
    	pointsView.setText(formatPoints(points));
	}

    /**
     * True only when more than 4 units, as counted by AppDataStore.elapsedSince, have passed
     * since the last product fetch. The fetch time is written in handleResult.
     */
    private boolean shouldRefresh() {
    	boolean refresh = true;
    	SettingsManager manager =
    		SettingsManager.getInstance(activity);
    	long refreshtime = manager.storePrefs.getLong(
                PrefKeys2.pointsmall_list_last_refresh_time);

    	long difference = AppDataStore.elapsedSince(
                            refreshtime);
    	if (difference  > 4){
    		refresh = true;
    	} else {
    		refresh = false;
    	}
    	return refresh;
    }

    /**
     * Queues an AppListLog with zero ids and entry type "5" through LogManager; only handleIntent
     * calls it.
     */
    private void reportEntry() {
        AppListLog log = new AppListLog();
        log.pageId = "0";
        log.listId = "0";
        log.position = "0";
        log.itemId = "0";
        log.entryType = "5";
        LogManager.addLog(log);
    }

	/**
	 * A stale list triggers a server request whose result arrives through handleResult; otherwise
	 * the stored products are shown without a request.
	 */
	public void requestRefresh(){
		if (shouldRefresh()) {
			AppProtocolClient.requestPointsMall(activity, null);
    	} else {
    		showProducts(true);
    	}
	}

	public void handleIntent(Intent intent){
        // Only notification id 11 is counted; removing the extra stops a later call on the same
        // intent from logging it again.
        if(intent.getIntExtra("notifaction_id",-1)==11){
            StatLogger.logEvent(activity,"11618");
            intent.removeExtra("notifaction_id");
            reportEntry();
        }
	}

	public void initViews(Bundle savedInstanceState){
		// Prevents a second header view and duplicate listeners if the host calls this again.
		if(viewsBound) return;
		viewsBound = true;
        pointsView = (TextView) activity.findViewById(R.id.points_value);
        headerContainer = (ViewGroup)
            activity.findViewById(R.id.header_container);
        hintView = (TextView) activity.findViewById(R.id.earn_points);
        footerView = activity.findViewById(R.id.footer);

        progressView = (CustomProgressViewGroup)
            activity.findViewById(R.id.product_list_progress);
        progressView.init(activity);
        progressView.setmOnClickListener(new CountDownListener(this));
        headerContainer.setOnClickListener(new HeaderClickListener(this));
        descView = (TextView) activity.findViewById(R.id.points_description);

        listView = (ListView) activity.findViewById(R.id.product_list);
        listView.setOnItemClickListener(this);
        // Added before showProducts sets the adapter, as ListView requires on older platform
        // versions.
        listView.addHeaderView(createHeaderView());
        products = new ArrayList();

        handleIntent(activity.getIntent());
	}

	public void setCallback(ResultFactory callback){
		this.mCallback = callback;
	}

	/**
	 * A non-empty result is a status or error code and ends the command; an empty result is
	 * success and is handled per command below.
	 */
	public void handleResult(String result) {
		if(!TextUtils.isEmpty(result)){
            if(result.equals(ResponseCodes.REFRESH_REQUIRED)) {
                AppProtocolClient.requestPointsMall(activity, null);
            }else if(result.equals(ResponseCodes.NO_PRODUCT) || result.equals(ResponseCodes.NO_DATA)){
                progressView.showEmpty();
            }else if(PointsAccount.currentCommand.equals(PointsMallConnectType.Get_product)){
				if (progressView != null) {
					progressView.showError();
                }
			}
            // Every non-empty result clears the shared command state before returning.
            PointsAccount.reset();
            return;
		}


		if (PointsAccount.currentCommand
				.equals(PointsMallConnectType.syn_points)) {
			updatePointsDisplay();
			// With a callback set, this returns before the reset at the end, so currentCommand
			// stays at syn_points.
			if(mCallback!=null){
				mCallback.onPointsSynced();
				return;
			}
		} else if (PointsAccount.currentCommand.equals(PointsMallConnectType.Get_product)) {
			SettingsManager sm = SettingsManager.getInstance(activity);
			// Records the fetch time that shouldRefresh compares against.
			sm.storePrefs.putLong(
                    PrefKeys2.pointsmall_list_last_refresh_time,
					System.currentTimeMillis());
			showProducts(true);
		} else if (PointsAccount.currentCommand
				.equals(PointsMallConnectType.Pay_product)) {
			// Payment success refreshes points and completes the order, then returns without the
			// final reset.
			StatLogger.logEvent(activity, "11609");
			updatePointsDisplay();
			PointsAccount.finishPayment(orderId);
            setCallback(null);
            return;
		}
        PointsAccount.reset();
	}

	public void showProducts(boolean animate){

        // Reloads into the same list object the adapter already holds, so notifyDataSetChanged is
        // enough on later calls.
        PurchasableProductsStore.getInstance(activity).loadProducts(products);
		if (adapter == null) {
			adapter = new ProductListAdapter(activity, products);
			listView.setAdapter(adapter);
		}
        adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
            if (progressView != null) {
                progressView.showEmpty();
            }
		} else {
            // Content is revealed only while the host reports itself active.
            if (progressView != null && activity.active) {
                progressView.showContent(animate);
            }
        }
		updatePointsDisplay();
		// Restores the drawer's refresh button and ends its refresh, whether or not products were
		// found.
		activity.slidingDrawer.getRefreshButton()
                .setBackgroundResource(R.drawable.points);
		activity.slidingDrawer.finishRefresh();

        headerText.setText(Html.fromHtml(PointsAccount.getHeaderText()));
        descView.setText(Html.fromHtml(PointsAccount.getDescriptionText(activity)));
	}

	/**
	 * Keeps only the first order's id; a null callback or empty list leaves the previous orderId,
	 * and the result is true in every case.
	 */
	public boolean extractOrderId(ChargeCallback callback) {
		if (callback != null&&callback.getResult().orderList != null) {
			List payment = callback.getResult().orderList;
			if (payment.size() > 0) {
				orderId = ((OrderInfo)payment.get(0)).orderId;
			}
		}
		return true;
	}

	/**
	 * Returns true only for Get_product, even when progressView is null.
	 */
	public boolean startProgressIfLoading(String cmd, String category) {
		if (PointsAccount.currentCommand.equals(PointsMallConnectType.Get_product)) {
			if (progressView != null) {
				progressView.startProgress();
			}
			return true;
		}
		return false;
	}

    /**
     * Cancels pending requests and detaches this controller from PointsAccount so later results
     * are not delivered here.
     */
    public void release(){
        AppProtocolClient.cancelRequests();
        PointsAccount.clear();
        
        mCallback = null;
        PointsAccount.handler = null;
        PointsAccount.reset();
    }

    public void onUserChanged(){
        StatLogger.logEvent(activity,"11600",AppUtils.getPoints(activity));
        updatePointsDisplay();
    }

    /**
     * Only a failed product fetch with a bound progress view restores the refresh button and shows
     * the error; the shared command is reset in every case.
     */
    public void onNetConnectFail(){
    	DebugLog.log("PointsMall", "onNetConnectFail");
    	if(PointsAccount.currentCommand.equals(PointsMallConnectType.Get_product)) {
            if(progressView != null){
                activity.slidingDrawer.getRefreshButton()
                        .setBackgroundResource(R.drawable.points);
                activity.slidingDrawer.finishRefresh();
                progressView.showError();
            }
        }
    	PointsAccount.reset();
    }

	public boolean stopProgressIfLoading() {
		if (PointsAccount.currentCommand.equals(PointsMallConnectType.Get_product)) {
			if (progressView != null) {
				progressView.stopProgress();
			}
			return true;
		}
		return false;
	}

	/**
	 * Re-sends the request when a payment is still the current command.
	 */
	public void resumePayment(){
		if (PointsAccount.currentCommand.equals(PointsMallConnectType.Pay_product)) {
            AppProtocolClient.requestPointsMall(activity, null);
        }
	}

 	/**
 	 * Uploads only when LogManager reports pending logs and the pendingLog flag is false.
 	 */
 	public void sendPendingLog(){
		if(LogManager.hasPendingLogs(activity)){
			if(!pendingLog){
				pendingLog = false;
                AppProtocolClient.uploadLogs(null, activity);
			}
		}
 	}

	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        // The header view occupies position 0 and its item is null, so tapping the header is
        // ignored by the check below.
        PointsProduct item = (PointsProduct) parent.getItemAtPosition(position);
        if(item != null){
        	StatLogger.logEvent(activity, "11603", AppUtils.getPoints(activity), String.valueOf(item.getProductId()));
        	PointsAccount.buyProduct(activity, null, item);
        	// The handler is attached after buyProduct, and handleResult then processes whatever
        	// result PointsAccount holds at that moment.
        	PointsAccount.handler = handler;
        	handleResult(PointsAccount.getResult());
        }
	}
}
