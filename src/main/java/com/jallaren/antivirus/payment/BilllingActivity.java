/*
 * Shows a subscription screen. On create it builds a BillingManager whose callback starts a
 * product-details query once billing connects. A successful query turns the returned offers into
 * ChargeOption entries, fills the member feature table and hands both to a
 * SubscriptionPaymentView; a failed query replaces the spinner with retry and cancel buttons. The
 * PurchaseRunnable given to that view runs startPurchase, which maps the chosen plan index to a
 * billing period, picks the matching offer and launches the billing flow. A completed purchase
 * sends a local broadcast, records the state in BillingState and finishes with RESULT_OK.
 */
package com.jallaren.antivirus.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.util.AppLogger;

import c6.BillingManager;

import c6.BillingState;

import payment.ui.PaymentView;
import payment.ui.SubscriptionPaymentView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.j_2;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.appprotocol.AppValue;
import com.melrelix.insurance.appprotocol.UserFeature;
import com.jallaren.antivirus.appprotocol.UserFeaturesInfo;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;

import broadcast.BroadcastListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BilllingActivity extends BaseActivity implements BroadcastListener {

    /**
     * Plans shown by the payment view; cleared and refilled on every successful query, and
     * recreated there if it has become null.
     */
    private ArrayList chargeOptions = new ArrayList<>();

    /**
     * Product list from the last successful query; startPurchase reads its first element, so a
     * query must have succeeded before a plan is bought.
     */
    private List productDetailsList;

    private LinearLayout monthlyLayout;
    /**
     * 会员功能列表
     */
    private LinearLayout featureListLayout;

    private TextView titleText;

    /**
     * Passed unchanged to SubscriptionPaymentView; nothing in this class assigns it, so it stays
     * false.
     */
    private boolean multiCharge;
    /**
     * 等待界面
     */
    public LinearLayout waitLayout = null;

    /**
     * Root container whose background colour is set each time showWaitingView runs.
     */
    private LinearLayout allContentLayout;
    /**
     * 商品列表
     */
    private final String[] productIds = {"subs_nqms_one_month", "subs_nqms_three_month", "subs_nqms_one_year"};

    /**
     * Created in onCreate with a PurchaseListener; onDestroy ends its connection only when
     * BillingState has no purchase recorded.
     */
    private BillingManager billingManager;

    /**
     * Callback handed to BillingManager: the connection event starts the first product query, and
     * purchase updates close the screen when one of them succeeds.
     */
    class PurchaseListener implements BillingManager.PurchaseCallback {
        @Override
        public void onBillingConnected() {
            // Billing 准备好后再查询商品详情
            queryProductDetails();
        }

        @Override
        public void onPurchasesUpdated(List purchases) {
            // A null or empty update is only logged, so the screen stays open and the user can try
            // again.
            if (purchases == null || purchases.isEmpty()) {
                AppLogger.log("BilllingActivity", "onPurchasesUpdated purchases is null");
                return;
            }

            for (Iterator iterator = purchases.iterator(); iterator.hasNext(); ) {
                Purchase purchase = (Purchase) iterator.next();
                // 1: purchased
                if (purchase.b() == 1) {
                    // Only the first purchase with state 1 is acted on; the loop breaks after it.
                    // Setting the purchased flag here also makes onDestroy skip endConnection.
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent("com.melrelix.membertypechange"));

                    BillingState.setPurchased(true);
                    AppLogger.log("BilllingActivity", "Purchase successful.");
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Handed to SubscriptionPaymentView so that the view can start a purchase through
     * startPurchase without access to this activity's private methods.
     */
    class PurchaseRunnable implements Runnable {

        @Override
        public void run() {
            startPurchase();
        }
    }

    /**
     * Empties both the plan area and the feature list, then inflates the waiting layout into
     * monthlyLayout and spins its progress image. waitLayout is kept so that showLoadFailed and
     * showPricePlans can change it later. Runs on every successful query and on each retry, and it
     * also resets the notificationBalance preference to 0.
     */
    private void showWaitingView() {
        allContentLayout.setBackgroundColor(getResources().getColor(R.color.nq_ffffff));
        monthlyLayout.removeAllViews();
        featureListLayout.removeAllViews();

        View.inflate(mContext, R.layout.custom_chargewait, monthlyLayout);
        ImageView imageView = monthlyLayout.findViewById(R.id.progressBar);
        Animation rotation = AnimationUtils.loadAnimation(mContext, R.anim.progress);
        rotation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotation);

        waitLayout = monthlyLayout.findViewById(R.id.wait_charge_layout);
        SpfSettings.putInt(mContext, NQSPFManager.EnumJallaRen.notificationBalance, 0);
    }

    /**
     * Builds four fixed feature rows. All four have member Y, and only the second has commonUser
     * Y, so in the table that row alone is marked for regular users.
     */
    private UserFeaturesInfo buildUserFeatures() {
        UserFeaturesInfo info = new UserFeaturesInfo();
        UserFeature feature = null;
        ArrayList<UserFeature> userFeatrues = new ArrayList<UserFeature>();
        feature = new UserFeature();
        feature.commonUser = "N";
        feature.member = "Y";
        feature.displayName = getString(R.string.member_displayName2);
        userFeatrues.add(feature);
        feature = new UserFeature();
        feature.commonUser = "Y";
        feature.member = "Y";
        feature.displayName = getString(R.string.member_displayName3);
        userFeatrues.add(feature);
        feature = new UserFeature();
        feature.commonUser = "N";
        feature.member = "Y";
        feature.displayName = getString(R.string.member_displayName4);
        userFeatrues.add(feature);
        feature = new UserFeature();
        feature.commonUser = "N";
        feature.member = "Y";
        feature.displayName = getString(R.string.member_displayName8);
        userFeatrues.add(feature);
        info.mUserFeatrue = userFeatrues;
        info.mFreefunc = getString(R.string.member_freefunc);
        info.mMemberfunc = getString(R.string.member_func);
        return info;
    }


    /**
     * Does nothing unless showWaitingView has set waitLayout and onDestroy has not yet cleared it.
     * It stops and hides the spinner, shows the load-failed text and reveals two buttons: retry
     * shows the waiting view again and reruns the query, and cancel closes the activity.
     */
    private void showLoadFailed() {
        if (waitLayout != null) {
            ImageView retryRotation = waitLayout.findViewById(R.id.progressBar);
            retryRotation.clearAnimation();
            retryRotation.setVisibility(View.GONE);

            TextView tv = waitLayout.findViewById(R.id.tip);
            String oops = getString(R.string.more_load_fail);
            tv.setText(oops);

            Button retryButton = waitLayout.findViewById(R.id.retry);
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showWaitingView();
                    queryProductDetails();
                }
            });
            Button cancelButton = waitLayout.findViewById(R.id.cancel);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The list starts non-null and the query path recreates it when it is null, so the view is
     * normally built; the same options list goes both to the constructor and to showPayment.
     */
    private void showPricePlans() {
        if (chargeOptions != null) {
            AnalyticsTracker.trackEvent("PricePlan Show", "MultiplePricePlan Show");
            PaymentView paymentView = new SubscriptionPaymentView(this, 0, 0, multiCharge,
                    new PurchaseRunnable(), chargeOptions);
            paymentView.showPayment(monthlyLayout, getString(R.string.subs_title_des), null, chargeOptions);
            monthlyLayout.addView(paymentView);
        }
        if (waitLayout != null) {// 支付页面的显示之后要隐藏加载界面
            waitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests all three product ids in a single call. Both outcomes post their view changes
     * through runOnUiThread, which runs them on the UI thread whichever thread delivers the
     * callback.
     */
    private void queryProductDetails() {
        List<String> productIdList = Arrays.asList(productIds);
        billingManager.queryProductDetailsAsync(new j_2() {
            @Override
            public void a(com.android.billingclient.api.f_2 billingResult, List productDetails) {
                // Only a zero status with a non-null list counts as success; anything else shows
                // the failure view and logs both fields of the result.
                if (billingResult.b() == 0 && productDetails != null) {
                    // Stored before the UI work is posted, so startPurchase later reads the same
                    // product list that produced the plans on screen.
                    productDetailsList = productDetails;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWaitingView();
                            if (chargeOptions == null) {
                                chargeOptions = new ArrayList();
                            }
                            // All plans come from the first product's offers; the other products
                            // in the returned list are not read here.
                            List subsOfferList = ((ProductDetails) productDetails.get(0)).d();

                            // Cleared before it is refilled, so a retry does not append a second
                            // copy of each plan.
                            chargeOptions.clear();
                            // A null or empty offer list leaves the waiting view on screen with no
                            // plans and no failure view.
                            if (subsOfferList != null && subsOfferList.size() != 0) {
                                // With exactly six offers, each one is matched on the period of
                                // its first phase, and its price comes from the second phase when
                                // there is one. Example: a P1M offer with two phases shows the
                                // second phase's price, while a P1M offer with one phase shows
                                // that phase's price. Offers whose period is none of the three are
                                // skipped.
                                if (subsOfferList.size() == 6) {
                                    for (int i = 0; i < subsOfferList.size(); i++) {

                                        String idinfo = ((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).a().toString();
                                        switch (idinfo) {
                                            case "P1M":
                                                AppValue.ChargeOption option1 = new AppValue.ChargeOption();
                                                option1.setChargeType(1);
                                                option1.setId("1");
                                                option1.setPointsPrice(0);

                                                List phasesList = ((ProductDetails.e_2) subsOfferList.get(i)).b().a();

                                                int size1_1 = 1;
                                                if (phasesList.size() == 1) {
                                                    size1_1 = 0;
                                                }

                                                // The same formatted price fills both the renewal
                                                // sentence and the displayed price.
                                                option1.setDesc(getString(R.string.subs_renews_one_month, ((ProductDetails.c_2) phasesList.get(size1_1)).b()));
                                                option1.setFormattedPrice(((ProductDetails.c_2) phasesList.get(size1_1)).b());
                                                chargeOptions.add(option1);
                                                break;
                                            case "P3M":
                                                AppValue.ChargeOption option2 = new AppValue.ChargeOption();
                                                option2.setChargeType(1);
                                                option2.setId("2");
                                                option2.setPointsPrice(0);

                                                List pricingPhases = ((ProductDetails.e_2) subsOfferList.get(i)).b().a();
                                                int size2 = 1;
                                                if (pricingPhases.size() == 1) {
                                                    size2 = 0;
                                                }

                                                option2.setDesc(getString(R.string.subs_renews_three_month, ((ProductDetails.c_2) pricingPhases.get(size2)).b()));
                                                option2.setFormattedPrice(((ProductDetails.c_2) pricingPhases.get(size2)).b());
                                                chargeOptions.add(option2);
                                                break;

                                            case "P1Y":
                                                AppValue.ChargeOption option3 = new AppValue.ChargeOption();
                                                option3.setChargeType(1);
                                                option3.setId("3");
                                                option3.setPointsPrice(0);

                                                List pricingPhases3 = ((ProductDetails.e_2) subsOfferList.get(i)).b().a();
                                                AppLogger.log("BilllingActivity", "pricingPhases3" + ((ProductDetails.c_2) pricingPhases3.get(0)).b());
                                                int size = 1;
                                                if (pricingPhases3.size() == 1) {
                                                    size = 0;
                                                }
                                                option3.setDesc(getString(R.string.subs_renews_one_year, ((ProductDetails.c_2) pricingPhases3.get(size)).b()));
                                                option3.setFormattedPrice(((ProductDetails.c_2) pricingPhases3.get(size)).b());
                                                chargeOptions.add(option3);
                                                break;
                                        }
                                    }

                                } else {
                                    // For any other offer count, only offers 2, 1 and 0 are read,
                                    // in that order, and each is priced from its first phase, so
                                    // with three single-phase offers the list holds one option per
                                    // offer in reverse order.
                                    for (int i = 2; i >= 0; i--) {

                                        String id = ((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).a().toString();
                                        AppValue.ChargeOption option = new AppValue.ChargeOption();
                                        option.setChargeType(1);
                                        option.setPointsPrice(0);
                                        switch (id) {
                                            case "P1M":
                                                option.setId("1");
                                                option.setDesc(getString(R.string.subs_renews_one_month, ((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).b()));
                                                option.setFormattedPrice(((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).b());
                                                break;
                                            case "P3M":
                                                option.setId("2");
                                                option.setDesc(getString(R.string.subs_renews_three_month, ((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).b()));
                                                option.setFormattedPrice(((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).b());
                                                break;
                                            case "P1Y":
                                                option.setId("3");
                                                option.setDesc(getString(R.string.subs_renews_one_year, ((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).b()));
                                                option.setFormattedPrice(((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).b());
                                                break;
                                        }
                                        chargeOptions.add(option);
                                    }

                                }
                                // The title, feature table and plans are drawn only at this point,
                                // after the options are built; featureListLayout was emptied by
                                // showWaitingView just before, so a repeated query does not stack
                                // feature rows.
                                titleText.setText(Html.fromHtml(getString(R.string.subs_title_des)));
                                addFeatureList(
                                        mContext,
                                        featureListLayout,
                                        buildUserFeatures().mUserFeatrue,
                                        getString(R.string.member_freefunc),
                                        getString(R.string.member_func));
                                showPricePlans();
                            }
                        }
                    });
                } else {
                    // query failed, show load failed view
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadFailed();
                        }
                    });
                    AppLogger.log("BilllingActivity", billingResult.b() + "__" + billingResult.a());
                }
            }
        });
    }

    /**
     * Returns when the activity is finishing or destroyed, so no dialog is attached to a screen
     * that is going away.
     */
    private void showNotReadyDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_billing, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Reward_Main)
                .create();
        // The custom view is set after show(). Because the dialog is not cancelable, only the
        // okRip view closes it.
        dialog.show();
        dialog.setContentView(v);

        View closeBtn = v.findViewById(R.id.okRip);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
    }

    /**
     * Selected index 0, 1 or 2 maps to P1M, P3M or P1Y, and any other index falls back to P1M. All
     * offers are then scanned, and monthlyOfferToken takes the value from the last offer whose
     * first phase has that period; if no offer matches, the empty string is passed on. Fewer than
     * three offers shows the not-ready dialog instead.
     */
    private void startPurchase() {
        PreferenceStore mPayPrefs;
        mPayPrefs = NQSPFManager.getInstance(getApplicationContext()).payPrefs;
        int selectedPlanIndex = SubscriptionPaymentView.selectedPlan;
        List subsOfferList = ((ProductDetails) productDetailsList.get(0)).d();
        if (subsOfferList == null || subsOfferList.size() < 3) {
            showNotReadyDialog();
            return;
        }

        String monthlyOfferToken = "";
        String duration = "P1M";
        if (0 == selectedPlanIndex) {
            duration = "P1M";
        } else if (1 == selectedPlanIndex) {
            duration = "P3M";
        } else if (2 == selectedPlanIndex) {
            duration = "P1Y";
        }
        for (int i = 0; i < subsOfferList.size(); i++) {
            if (((ProductDetails.c_2) ((ProductDetails.e_2) subsOfferList.get(i)).b().a().get(0)).a().toString().equals(duration)) {
                monthlyOfferToken = ((ProductDetails.e_2) subsOfferList.get(i)).a();
            }
        }

        if (productDetailsList == null || productDetailsList.isEmpty()) {
            showNotReadyDialog();
        } else {
            // Only the first product is launched, the same one whose offers were read above.
            final int index = 0;
            ProductDetails productDetails = (ProductDetails) productDetailsList.get(index);
            // 发起支付
            if (billingManager != null && productDetails != null) {
                billingManager.launchBillingFlow(productDetails, this, monthlyOfferToken);
            }
        }
    }

    /**
     * Copies each feature into a new list, adds a header row with the free and member column
     * titles, then adds one row per feature. The counter starts at 1, so the first and third rows
     * pass white as true and the second and fourth get the alternate background. A null list adds
     * nothing, not even the header.
     */
    public void addFeatureList(Context context, LinearLayout listLayout,
                               ArrayList<UserFeature> userFeatrues, String freeFuncName,
                               String memberFuncName) {
        if (userFeatrues != null) {
            ArrayList<UserFeature> tempFeatures = new ArrayList<UserFeature>();
            for (int i = 0; i < userFeatrues.size(); i++) {
                UserFeature feature = new UserFeature();
                feature.displayName = userFeatrues.get(i).displayName;
                feature.member = userFeatrues.get(i).member;
                feature.commonUser = userFeatrues.get(i).commonUser;
                tempFeatures.add(feature);
            }
            View headlayout = getLayoutInflater().inflate(R.layout.payment_normal_new_charges_fun_list_head, null);
            TextView freeFuncText = (TextView) headlayout.findViewById(R.id.freefunc);
            freeFuncText.setText(freeFuncName);
            TextView memberFuncText = (TextView) headlayout.findViewById(R.id.memberfunc);
            memberFuncText.setText(memberFuncName);
            listLayout.addView(headlayout);
            int i = 1;
            for (UserFeature userFeatrue : tempFeatures) {
                addFeatureItem(listLayout, userFeatrue.displayName, userFeatrue.commonUser, userFeatrue.member, i % 2 == 0 ? false : true);
                i++;
            }
        }
    }

    private void addFeatureItem(LinearLayout listLayout, String description,
                                String commonUser, String member, boolean white) {

        View v = getLayoutInflater().inflate(R.layout.payment_normal_new_charges_fun_list_item, null);
        TextView tv = v.findViewById(R.id.fun_name);
        tv.setText(description);
        // Rows with white set keep the layout's own background; only the other rows get the
        // nq_f9f9f9 colour.
        if (!white) {
            v.setBackgroundColor(getResources().getColor(R.color.nq_f9f9f9));
        }

        if (TextUtils.isEmpty(member) || member.equalsIgnoreCase("Y")) {// 默认都是有会员功能
            ImageView imageView = v.findViewById(R.id.member_mark);
            imageView.setImageResource(R.drawable.multicharge_have);
        }

        // Unlike member, commonUser needs an explicit Y (case-insensitive) before its mark is set.
        if (!TextUtils.isEmpty(commonUser) && commonUser.equalsIgnoreCase("Y")) {
            ImageView imageView = v.findViewById(R.id.user_mark);
            imageView.setImageResource(R.drawable.multicharge_havent);
        }
        listLayout.addView(v);
    }

    /**
     * Sets up the window, the views and the BillingManager only; no query starts here, because
     * PurchaseListener starts one when billing connects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.payment_monthly_new);
        EventReporter.reportIntent(this, getIntent());
        //初始化billing
        billingManager = new BillingManager(this, new PurchaseListener());
        allContentLayout = findViewById(R.id.allcontent);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        monthlyLayout = findViewById(R.id.monthly_layout);

        titleText = findViewById(R.id.title_text);
        featureListLayout = findViewById(R.id.payment_feturelist);
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that a failure callback arriving after this point finds no layout and
        // showLoadFailed does nothing.
        waitLayout = null;
        EventReporter.reportEvent(this.mContext, "11903");

        // The billing connection is ended only when BillingState records no purchase.
        if (!BillingState.isPurchased()) {
            if (billingManager != null) {
                billingManager.endConnection();
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the isFromMultiCharge flag in payPrefs before the key is passed on
        // to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NQSPFManager.getInstance(this).payPrefs.putBoolean(
                    NQSPFManager.EnumPay.isFromMultiCharge, Boolean.FALSE);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceive(Intent intent) {
        // Any broadcast delivered through BroadcastListener closes the screen, whatever the intent
        // contains.
        finish();
    }

}
