/*
 * Drives a four-tab insurance product page: it shows cached policy prices, offers buy, renew or
 * edit actions, and hands the flows that change a policy to ActivationHelper and
 * PolicyDoActionActivity. Tab buttons and SlideLayout page changes both funnel into the same
 * show-and-highlight logic. loadPolicyPrice fetches prices only when the cached monthly price is
 * empty, and updatePriceView redraws from SharedPrefs. onResume, and onPolicyLoaded when no buy is
 * pending, recompute which buttons and menu items are visible from the same preference stores. The
 * fields prefs and context must be set in onCreate before any price or button method runs.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.insurance.DrawableRes;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.AccessNetworkCallback;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.device.DeviceInfo;
import com.melrelix.insurance.ui.dialog.CommonDialog;
import com.melrelix.insurance.ui.dialog.CommonDialogBuilder;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.PageChangeListener;
import com.melrelix.insurance.util.SharedPrefs;
import com.melrelix.insurance.util.SlideLayout;
import com.melrelix.insurance.util.popwindow.MenuItem2;
import com.melrelix.insurance.util.popwindow.PopupHelper;

import java.util.ArrayList;

/**
 * Tabbed product page showing the policy prices and the buy / renew actions.
 */
public class ShowCaseActivity extends BaseActivity implements View.OnClickListener, PageChangeListener {
    private SlideLayout slideLayout = null;
    private LinearLayout priceLayout;
    private LinearLayout noPriceLayout;
    private RelativeLayout contentLayout;
    private LinearLayout introLayout;
    private LinearLayout closeLayout;
    private RelativeLayout tabContentLayout;
    private LinearLayout policyInfoLayout;
    private LinearLayout detailLayout;
    private LinearLayout buyContainer;
    private LinearLayout agreementLayout;
    private Button payButton;
    private Button firstTab;
    private Button secondTab;
    private Button thirdTab;
    private Button fourthTab;
    private Button findServiceButton;
    private TextView priceText;
    private TextView fee3BText;
    private TextView fee3AText;
    private TextView halfYearPriceText;
    private TextView yearPriceText;
    private TextView priceLabel;
    private TextView provisionsText;
    private TextView titleText;
    private TextView remindText;
    private TextView discountText;
    /**
     * Set to this activity in onCreate and passed to every helper, dialog and preference lookup
     * below.
     */
    Context context;
    private ImageView moreImage;
    /**
     * Assigned each time the more image is tapped, so itemClickListener dismisses the most
     * recently shown popup.
     */
    PopupWindow popupWindow;
    /**
     * Holds only MenuItem2 entries built by buildPopItems; it is rebuilt on every onResume.
     */
    ArrayList popItems;
    private ImageView toggleImage;

    /**
     * Read from the CAN_BUY extra in onCreate and refreshed from the can-buy preference in
     * onPolicyLoaded; updateButtons uses it to choose between the pay button and the intro layout.
     */
    private Boolean canBuyFlag = false;
    /**
     * Set to true by updateButtons when a policy id exists or buying is allowed, and nothing here
     * sets it back to false, so once true it stays true for this activity instance.
     */
    private Boolean hasPolicy = false;
    /**
     * When true in onCreate, the activation flow starts at once instead of loading prices.
     */
    private Boolean remindBuy = false;
    /**
     * Overwritten from the can-buy preference on every updatePriceView call and used only there to
     * show or hide the buy container.
     */
    private boolean canBuy;
    /**
     * Checked in onPolicyLoaded: when true, a loaded policy triggers the pending buy request
     * instead of refreshing the buttons.
     */
    public boolean pendingBuy = false;
    /**
     * Stays 0 when the intent has no extras; with extras but no CS_TYPE key it becomes 1. It is
     * the flow type passed to ActivationHelper.startFlow on a remind-buy launch.
     */
    private int csType = 0;

    /**
     * Kept as a field so the positive-button listener built in refresh can dismiss the dialog that
     * builder.create() returns afterwards.
     */
    private CommonDialog dialog;
    ConfirmDialog confirmDialog;

    /**
     * 是否已同意协议
     */
    private boolean agreeChecked = true;

    /**
     * The same store NQSPFManager exposes as isPrefs; it is null until onCreate assigns it, so
     * price and button methods must not run before that.
     */
    SharedPrefs prefs;

    /**
     * Builds an explicit intent with no extras, so a page opened this way keeps the field
     * defaults: buying off, no remind flow, csType 0.
     */
    public static Intent createIntent(final Context context) {
        Intent it = new Intent();
        it.setClass(context, ShowCaseActivity.class);
        return it;
    }


    /**
     * Binds every view, sends all clicks to onClick and sets up the first tab as selected. It must
     * run before any method that touches these fields, and in onCreate it runs before prefs is
     * assigned, so it reads no preferences.
     */
    private void initViews() {
        slideLayout = (SlideLayout) findViewById(IdRes.slide_layout);
        priceLayout = (LinearLayout) findViewById(IdRes.price_layout);
        noPriceLayout = (LinearLayout) findViewById(IdRes.no_price_layout);
        contentLayout = (RelativeLayout) findViewById(IdRes.content_layout);
        introLayout = (LinearLayout) findViewById(IdRes.intro_layout);
        policyInfoLayout = (LinearLayout) findViewById(IdRes.policy_info_layout);
        tabContentLayout = (RelativeLayout) findViewById(IdRes.tab_content_layout);
        closeLayout = (LinearLayout) findViewById(IdRes.close_layout);
        detailLayout = (LinearLayout) findViewById(IdRes.detail_layout);
        buyContainer = (LinearLayout) findViewById(IdRes.buy_container);
        agreementLayout = (LinearLayout) findViewById(IdRes.agreement_layout);
        provisionsText = (TextView) findViewById(IdRes.provisions_text);
        titleText = (TextView) findViewById(IdRes.title_text);
        priceText = (TextView) findViewById(IdRes.price_text);
        priceLabel = (TextView) findViewById(IdRes.price_label);
        halfYearPriceText = (TextView) findViewById(IdRes.half_year_price_text);
        yearPriceText = (TextView) findViewById(IdRes.year_price_text);
        fee3AText = (TextView) findViewById(IdRes.fee_3a_text);
        fee3BText = (TextView) findViewById(IdRes.fee_3b_text);
        toggleImage = (ImageView) findViewById(IdRes.toggle_image);
        remindText = (TextView) findViewById(IdRes.remind_text);
        remindText.setText(getString(StringRes.remind_message));
        payButton = (Button) findViewById(IdRes.pay_button);
        firstTab = (Button) findViewById(IdRes.first_tab);
        secondTab = (Button) findViewById(IdRes.second_tab);
        thirdTab = (Button) findViewById(IdRes.third_tab);
        fourthTab = (Button) findViewById(IdRes.fourth_tab);

        findServiceButton = (Button) findViewById(IdRes.find_service_button);
        moreImage = (ImageView) findViewById(IdRes.more_image);
        discountText = (TextView) findViewById(IdRes.discount_text);
        // The discount line starts hidden; updatePriceView fills its text but never makes it
        // visible.
        discountText.setVisibility(View.GONE);

        introLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        provisionsText.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        buyContainer.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);
        payButton.setOnClickListener(this);
        findServiceButton.setOnClickListener(this);
        moreImage.setOnClickListener(this);

        // Background and selected state are set together for all four tabs here and in every tab
        // switch below, so the drawable and the selected flag always agree.
        contentLayout.setVisibility(View.VISIBLE);
        firstTab.setBackgroundResource(DrawableRes.tab_selected);
        secondTab.setBackgroundResource(DrawableRes.tab_normal);
        thirdTab.setBackgroundResource(DrawableRes.tab_normal);
        fourthTab.setBackgroundResource(DrawableRes.tab_normal);

        firstTab.setSelected(true);
        secondTab.setSelected(false);
        thirdTab.setSelected(false);
        fourthTab.setSelected(false);

        // From here on, page swipes call onPageSelected, which repeats the tab highlighting done
        // in onClick.
        slideLayout.setOnPageChangeListener(this);

        moreImage.setVisibility(View.VISIBLE);
        findServiceButton.setVisibility(View.GONE);
    }

    private void onPayClick() {
    }

    /**
     * Opens the find-service screen with request code 1111; onActivityResult closes this page when
     * that screen returns result code 1111.
     */
    private void openFindService() {
        Intent intent = FindServiceActivity.newIntent(context);
        startActivityForResult(intent, 1111);
    }

    /**
     * Picks the activation flow from the device phone number. An empty number or the literal "0"
     * takes startFlowWithOptions with arguments 3, 1 and false; any other number takes startFlow
     * with type 1.
     */
    private void onBuyClick() {
        String phone = DeviceInfo.getPhoneNumber(context);
        if (TextUtils.isEmpty(phone) || "0".equals(phone)) {
            ActivationHelper.startFlowWithOptions(this, context, 3, 1, false);
        } else {
            ActivationHelper.startFlow(this, context, 1);
        }
    }

    private void openProvisions() {
        Intent intent = PolicyProvisionsActivity.createIntent(context);
        startActivity(intent);
    }

    private void closePage() {
        this.finish();
    }

    /**
     * Builds a fresh ConfirmDialog on each call and keeps it in confirmDialog so both listeners
     * below can dismiss the one that is currently showing.
     */
    private void showConfirmDialog() {
        confirmDialog = new ConfirmDialog(context, context.getString(StringRes.dialog_title), context.getString(StringRes.confirm_message), context.getString(StringRes.confirm), context.getString(StringRes.cancel));
        confirmDialog.setConfirmListener(confirmListener);
        confirmDialog.setCancelListener(cancelListener);
        confirmDialog.show();
    }

    /**
     * Records the confirm event, finishes the activity, then dismisses the dialog. The dialog is
     * closed explicitly because it still belongs to the finishing activity.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.trackEvent(ShowCaseActivity.this, EventTracker.CONFIRM_DIALOG_CONFIRM);
            closePage();
            confirmDialog.dismiss();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventTracker.trackEvent(ShowCaseActivity.this, EventTracker.CONFIRM_DIALOG_CANCEL);
            confirmDialog.dismiss();
        }
    };

    /**
     * Fetches prices from the network only when the cached monthly price is empty, and redraws
     * through updatePriceView on success. A failure leaves the view as it was. When a price is
     * already cached, this method does not redraw anything.
     */
    private void loadPolicyPrice() {
        String fee = prefs.getString(NQSPFManager.EnumIs.policy_price_band_M, "");
        if(TextUtils.isEmpty(fee)){
            // The arguments 13 and 0 are passed unchanged to ActivationHelper.loadPolicyInfo,
            // which is expected to store the price-band preferences that updatePriceView reads.
            ActivationHelper.loadPolicyInfo(context, 13, 0, new AccessNetworkCallback() {
                @Override
                public void onSuccess(Object object) {
                    updatePriceView();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Redraws the price panel from the cached strings. A non-empty monthly price shows the price
     * layout with the monthly, half-year, yearly and two service-fee values; an empty one shows
     * the no-price layout instead. The buy container's final visibility comes only from the
     * can-buy preference, which overrides the GONE set in the first branch.
     */
    private void updatePriceView() {

        String fee = prefs.getString(NQSPFManager.EnumIs.policy_price_band_M, "");
        String hYFee = prefs.getString(NQSPFManager.EnumIs.policy_price_band_HY, "");
        String yFee = prefs.getString(NQSPFManager.EnumIs.policy_price_band_Y, "");
        String fee3B = prefs.getString(NQSPFManager.EnumIs.policy_service_fee_3B, "");
        String fee3A = prefs.getString(NQSPFManager.EnumIs.policy_service_fee_3A,"");

        if (!TextUtils.isEmpty(fee)) {
            priceLayout.setVisibility(View.VISIBLE);
            noPriceLayout.setVisibility(View.GONE);
            buyContainer.setVisibility(View.GONE);
            titleText.setText(getString(StringRes.price_title));
            priceLabel.setText(getString(StringRes.price_label));
            fee3BText.setText(fee3B);
            fee3AText.setText(fee3A);
            priceText.setText(fee);
            halfYearPriceText.setText(hYFee);
            // The discount format string gets a fixed Chinese phrase as its argument, and the text
            // is set while the view stays hidden from initViews.
            discountText.setText(String.format(getString(StringRes.discount_format),"快去购买吧！"));
            discountText.setTypeface(Typeface.SERIF);
            yearPriceText.setText(yFee);
        } else {
            priceLayout.setVisibility(View.GONE);
            noPriceLayout.setVisibility(View.VISIBLE);
        }

        // Reads the preference without an explicit default; true shows the buy container, false
        // makes it INVISIBLE so it still keeps its space in the layout.
        canBuy = prefs.getBoolean(NQSPFManager.EnumIs.policy_can_buy);
        if(canBuy) {
            buyContainer.setVisibility(View.VISIBLE);
        } else {
            buyContainer.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Rebuilds the overflow menu from two stores: can-buy and can-renew come from isPrefs, while
     * pay type, status and policy id come from policyPrefs. It adds a renew item and a modify-info
     * item when their conditions hold, and hides the more image when neither is added.
     */
    private void buildPopItems() {
        SharedPrefs policyStore = NQSPFManager.getInstance(context).policyPrefs;
        SharedPrefs prefStore = NQSPFManager.getInstance(context).isPrefs;
        popItems = new ArrayList();
        boolean canBuy = prefStore.getBoolean(NQSPFManager.EnumIs.policy_can_buy, false);
        boolean canRenew = prefStore.getBoolean(NQSPFManager.EnumIs.can_re_new, false);
        String payType = policyStore.getString(NQSPFManager.EnumPolicy.policy_pay_type);
        String status = policyStore.getString(NQSPFManager.EnumPolicy.policy_status);
        String policyId = policyStore.getString(NQSPFManager.EnumPolicy.policy_id, "");

        // The renew item is offered when the status is "3", or the status is "2" with pay type
        // "6", or no policy id exists, and at least one of can-renew or can-buy is true. For
        // example, status "2", pay type "6", can-renew true gives one renew item.
        if((status.equals("2")&&payType.equals("6")) || status.equals("3") || TextUtils.isEmpty(policyId)) {
            if(canRenew || canBuy){
                MenuItem2 item2 = new MenuItem2();
                item2.icon = getResources().getDrawable(DrawableRes.ic_menu_renew);
                item2.title = getString(StringRes.menu_renew);
                popItems.add(item2);
            }
        }

        // Modify-info is offered only while no policy id is stored. With an empty id and both
        // flags false, the list holds just this item.
        if(TextUtils.isEmpty(policyId)) {
            MenuItem2 item1 = new MenuItem2();
            item1.icon = getResources().getDrawable(DrawableRes.ic_menu_modify_info);
            item1.title = getString(StringRes.menu_modify_info);
            popItems.add(item1);
        }

        // This only hides the image; it is made visible in initViews, so after it is hidden here
        // it stays hidden for this instance even if a later call adds items.
        if (popItems.isEmpty() || popItems.size() == 0) {
            moreImage.setVisibility(View.GONE);
        }

    }

    /**
     * Decides which actions the bottom area shows. hasPolicy turns true when a policy id exists or
     * the can-buy preference is true, and it hides the second tab and policy info when it is still
     * false. Then, when canBuyFlag is set, isPayRenew picks the pay button with the agreement row
     * over the intro layout.
     */
    private void updateButtons() {
        SharedPrefs policyStore = NQSPFManager.getInstance(context).policyPrefs;
        String policyId = policyStore.getString(NQSPFManager.EnumPolicy.policy_id, "");
        if(!TextUtils.isEmpty(policyId)) {
            hasPolicy = true;
        } else if (prefs.getBoolean(NQSPFManager.EnumIs.policy_can_buy, false)) {
            hasPolicy = true;
        }

        if(!hasPolicy) {
            secondTab.setVisibility(View.GONE);
            policyInfoLayout.setVisibility(View.GONE);
        }

        if (canBuyFlag) {
            boolean isPayRenew= false;
            // With no policy id, a missing can-buy preference counts as true, so pay shows by
            // default. With an id, pay shows only for status 3 with can-buy true; for example,
            // status "2" falls back to the intro layout.
            if(TextUtils.isEmpty(policyId)) {
                isPayRenew = prefs.getBoolean(NQSPFManager.EnumIs.policy_can_buy, true);
            } else {
                String policyStatus = policyStore.getString(NQSPFManager.EnumPolicy.policy_status, "");
                if(!TextUtils.isEmpty(policyStatus) && Integer.parseInt(policyStatus) == 3 && prefs.getBoolean(NQSPFManager.EnumIs.policy_can_buy, false))
                isPayRenew = true;
            }

            if (isPayRenew){
                payButton.setVisibility(View.VISIBLE);
                agreementLayout.setVisibility(View.VISIBLE);
                introLayout.setVisibility(View.GONE);
            }else {
                introLayout.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                agreementLayout.setVisibility(View.GONE);
            }

        } else {
            introLayout.setVisibility(View.VISIBLE);
            agreementLayout.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the tapped menu title back to an action by comparing it with the same string resources
     * buildPopItems used, so titles and resources must stay in sync. Renew sends action 9 with
     * four result messages; modify-info sends action 14 with two and leaves the union and
     * in-progress messages unchanged. The messages are static fields on PolicyDoActionActivity and
     * must be set before syncStart.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem2 item = (MenuItem2) parent.getItemAtPosition(position);
            CharSequence s = item.title;
            PolicyDoActionActivity.IntentInfo info = new PolicyDoActionActivity.IntentInfo();
            if (s.equals(getString(StringRes.menu_renew))) {
                info.action = 9;
                PolicyDoActionActivity.onActionResultSuccess = getString(StringRes.renew_result_success);
                PolicyDoActionActivity.onActionResultFailure = getString(StringRes.renew_result_failure);
                PolicyDoActionActivity.onActionResultUnion = getString(StringRes.renew_result_union);
                PolicyDoActionActivity.onActionResultInProgress = getString(StringRes.renew_result_in_progress);
                EventTracker.trackEvent(ShowCaseActivity.this, EventTracker.RENEW_POLICY);
            } else if(s.equals(getString(StringRes.menu_modify_info))) {
                info.action = 14;
                PolicyDoActionActivity.onActionResultSuccess = getString(StringRes.modify_result_success);
                PolicyDoActionActivity.onActionResultFailure = getString(StringRes.modify_result_failure);
                EventTracker.trackEvent(ShowCaseActivity.this, EventTracker.INFO_MODIFY);
            }
            PolicyDoActionActivity.syncStart(ShowCaseActivity.this, info);
            popupWindow.dismiss();
        }
    };


    /*
     * (non-Javadoc)
     * 
     * @see com.melrelix.insurance.util.PageChangeListener#onPageSelected(int,
     * int)
     */
    @Override
    public void onPageSelected(int position, int current) {
        // Runs on every page change, so a swipe also triggers a network fetch whenever the monthly
        // price is still uncached.
        loadPolicyPrice();

        switch (current) {
        // Page indexes do not match tab order: page 1 highlights the third tab and page 2 the
        // second, which mirrors the setCurrentPage calls in onClick.
        case 0:
            // first page
            contentLayout.setVisibility(View.VISIBLE);
            if(hasPolicy) policyInfoLayout.setVisibility(View.VISIBLE);
            tabContentLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            firstTab.setBackgroundResource(DrawableRes.tab_selected);
            secondTab.setBackgroundResource(DrawableRes.tab_normal);
            thirdTab.setBackgroundResource(DrawableRes.tab_normal);
            fourthTab.setBackgroundResource(DrawableRes.tab_normal);

            firstTab.setSelected(true);
            secondTab.setSelected(false);
            thirdTab.setSelected(false);
            fourthTab.setSelected(false);
            EventTracker.trackEvent(this, EventTracker.FIRST_TAB);

            break;
        case 1:
            contentLayout.setVisibility(View.VISIBLE);
            if(hasPolicy) policyInfoLayout.setVisibility(View.VISIBLE);
            tabContentLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            firstTab.setBackgroundResource(DrawableRes.tab_normal);
            secondTab.setBackgroundResource(DrawableRes.tab_normal);
            thirdTab.setBackgroundResource(DrawableRes.tab_selected);
            fourthTab.setBackgroundResource(DrawableRes.tab_normal);

            firstTab.setSelected(false);
            secondTab.setSelected(false);
            thirdTab.setSelected(true);
            fourthTab.setSelected(false);
            EventTracker.trackEvent(this, EventTracker.SECOND_TAB);
            break;
        case 2:
            // A GONE policy info layout means updateButtons found no policy and no buying. In that
            // case page 2 is shown with the fourth tab highlighted, and no tab event is tracked.
            if(policyInfoLayout.getVisibility() == View.GONE) {
                slideLayout.setCurrentPage(2);
                firstTab.setBackgroundResource(DrawableRes.tab_normal);
                secondTab.setBackgroundResource(DrawableRes.tab_normal);
                thirdTab.setBackgroundResource(DrawableRes.tab_normal);
                fourthTab.setBackgroundResource(DrawableRes.tab_selected);

                firstTab.setSelected(false);
                secondTab.setSelected(false);
                thirdTab.setSelected(false);
                fourthTab.setSelected(true);

            } else {
                contentLayout.setVisibility(View.VISIBLE);
                if(hasPolicy) policyInfoLayout.setVisibility(View.VISIBLE);
                tabContentLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                firstTab.setBackgroundResource(DrawableRes.tab_normal);
                secondTab.setBackgroundResource(DrawableRes.tab_selected);
                thirdTab.setBackgroundResource(DrawableRes.tab_normal);
                fourthTab.setBackgroundResource(DrawableRes.tab_normal);
                // Only selecting the second tab's page redraws prices here; the other pages rely
                // on loadPolicyPrice's success callback.
                updatePriceView();

                firstTab.setSelected(false);
                secondTab.setSelected(true);
                thirdTab.setSelected(false);
                fourthTab.setSelected(false);
                EventTracker.trackEvent(this, EventTracker.THIRD_TAB);
            }
            break;
        case 3:
            if(policyInfoLayout.getVisibility() == View.GONE) {
                // With policy info hidden, page 3 is redirected to page 2 only when moving forward
                // (position less than current), so the fourth tab lands on page 2 in that case.
                if(position<current)slideLayout.setCurrentPage(2);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                if(hasPolicy) policyInfoLayout.setVisibility(View.VISIBLE);
                tabContentLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);

                firstTab.setBackgroundResource(DrawableRes.tab_normal);
                secondTab.setBackgroundResource(DrawableRes.tab_normal);
                thirdTab.setBackgroundResource(DrawableRes.tab_normal);
                fourthTab.setBackgroundResource(DrawableRes.tab_selected);

                firstTab.setSelected(false);
                secondTab.setSelected(false);
                thirdTab.setSelected(false);
                fourthTab.setSelected(true);
                EventTracker.trackEvent(this, EventTracker.FOURTH_TAB);
            }
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melrelix.insurance.util.PageChangeListener#onSlideProgress(int, int,
     * int, int, int)
     */
    @Override
    public void onSlideProgress(int current, int position, int x, int width, int dWidth) {
    }

    /**
     * Besides the base handling, the code "13001" shows a cancelable notice whose button opens
     * ActivationActivity with type 1 and then dismisses that notice. Any other code gets only the
     * base behavior.
     */
    @Override
    public void refresh(String object) {
        super.refresh(object);
        if("13001".equals(object)){
            CommonDialogBuilder builder = CommonDialog.createBuilder(this);
            builder.setTitle(StringRes.dialog_title).setMessage(StringRes.notice_message).setCancelable(true);
            builder.setPositiveButton(StringRes.notice_button, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = ActivationActivity.createNewIntent(context, 1);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * Must be called before the policy finishes loading to take effect, since onPolicyLoaded reads
     * the flag at that moment.
     */
    public void setPendingBuy(final boolean pendingBuy) {
        this.pendingBuy = pendingBuy;
    }

    @Override
    public void onPolicyLoaded() {

        // A pending buy goes straight to ActivationHelper.requestPendingBuy with type 2 and skips
        // refreshing canBuyFlag and the buttons.
        if (pendingBuy) {
            ActivationHelper.requestPendingBuy(this, context, 2);
            EventTracker.trackEvent(this, EventTracker.PENDING_BUY_LOADED);

        } else {
            // Refreshes canBuyFlag from the can-buy preference, defaulting to false, so the
            // buttons reflect the newly loaded policy instead of the launch intent.
            NQSPFManager data = NQSPFManager.getInstance(context);
            canBuyFlag = data.isPrefs.getBoolean(NQSPFManager.EnumIs.policy_can_buy, false);
            updateButtons();
            EventTracker.trackEvent(this, EventTracker.POLICY_LOADED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Compares the result code, not the request code, with 1111, so any child screen returning
        // 1111 closes this page. All other results go to BaseActivity.
        if (resultCode == 1111) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Routes every click registered in initViews. The four tab branches reload prices if needed,
     * show the content layouts, highlight the tapped tab and move SlideLayout to its page: first
     * to 0, second to 2, third to 1, fourth to 3.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes.first_tab){
            loadPolicyPrice();
            contentLayout.setVisibility(View.VISIBLE);
            if(hasPolicy) policyInfoLayout.setVisibility(View.VISIBLE);
            tabContentLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            firstTab.setBackgroundResource(DrawableRes.tab_selected);
            secondTab.setBackgroundResource(DrawableRes.tab_normal);
            thirdTab.setBackgroundResource(DrawableRes.tab_normal);
            fourthTab.setBackgroundResource(DrawableRes.tab_normal);

            firstTab.setSelected(true);
            secondTab.setSelected(false);
            thirdTab.setSelected(false);
            fourthTab.setSelected(false);

            slideLayout.setCurrentPage(0);
            EventTracker.trackEvent(this, EventTracker.FIRST_TAB);

        } else if(id == IdRes.second_tab) {
            loadPolicyPrice();
            contentLayout.setVisibility(View.VISIBLE);
            if(hasPolicy) policyInfoLayout.setVisibility(View.VISIBLE);
            tabContentLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            firstTab.setBackgroundResource(DrawableRes.tab_normal);
            secondTab.setBackgroundResource(DrawableRes.tab_selected);
            thirdTab.setBackgroundResource(DrawableRes.tab_normal);
            fourthTab.setBackgroundResource(DrawableRes.tab_normal);

            firstTab.setSelected(false);
            secondTab.setSelected(true);
            thirdTab.setSelected(false);
            fourthTab.setSelected(false);

            // The second tab maps to page 2, the third tab to page 1; onPageSelected uses the same
            // crossed mapping when it highlights tabs after a swipe.
            slideLayout.setCurrentPage(2);
            EventTracker.trackEvent(this, EventTracker.SECOND_TAB);
        }else if (id == IdRes.third_tab) {
            loadPolicyPrice();
            contentLayout.setVisibility(View.VISIBLE);
            if(hasPolicy) policyInfoLayout.setVisibility(View.VISIBLE);
            tabContentLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            firstTab.setBackgroundResource(DrawableRes.tab_normal);
            secondTab.setBackgroundResource(DrawableRes.tab_normal);
            thirdTab.setBackgroundResource(DrawableRes.tab_selected);
            fourthTab.setBackgroundResource(DrawableRes.tab_normal);

            firstTab.setSelected(false);
            secondTab.setSelected(false);
            thirdTab.setSelected(true);
            fourthTab.setSelected(false);

            slideLayout.setCurrentPage(1);
            EventTracker.trackEvent(this, EventTracker.THIRD_TAB);

        } else if (id == IdRes.fourth_tab) {
            loadPolicyPrice();
            contentLayout.setVisibility(View.VISIBLE);
            if(hasPolicy) policyInfoLayout.setVisibility(View.VISIBLE);
            tabContentLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            firstTab.setBackgroundResource(DrawableRes.tab_normal);
            secondTab.setBackgroundResource(DrawableRes.tab_normal);
            thirdTab.setBackgroundResource(DrawableRes.tab_normal);
            fourthTab.setBackgroundResource(DrawableRes.tab_selected);

            firstTab.setSelected(false);
            secondTab.setSelected(false);
            thirdTab.setSelected(false);
            fourthTab.setSelected(true);

            slideLayout.setCurrentPage(3);
            EventTracker.trackEvent(this, EventTracker.FOURTH_TAB);

        } else if (id == IdRes.close_layout) {
            closePage();

        } else if (id == IdRes.provisions_text) {
            openProvisions();
            EventTracker.trackEvent(this, EventTracker.PROVISIONS);

        } else if (id == IdRes.intro_layout) {
            // The intro layout asks for confirmation before leaving; confirming finishes the
            // activity.
            showConfirmDialog();
            EventTracker.trackEvent(this, EventTracker.CONFIRM_DIALOG);

        } else if (id == IdRes.pay_button) {
            onBuyClick();
            EventTracker.trackEvent(this, EventTracker.PAY);

        } else if (id == IdRes.find_service_button) {
            openFindService();
            EventTracker.trackEvent(this, EventTracker.FIND_SERVICE);

        } else if (id == IdRes.buy_container) {
                onPayClick();
        } else if (id == IdRes.agreement_layout) {
            // agreeChecked starts true, so the first tap unchecks the box and disables pay, and a
            // second tap restores both. The pay button is enabled only while the box is checked.
            if (agreeChecked) {
                toggleImage.setImageResource(DrawableRes.ic_unchecked);
                payButton.setEnabled(false);
                agreeChecked = false;
            } else {
                toggleImage.setImageResource(DrawableRes.ic_checked);
                payButton.setEnabled(true);
                agreeChecked = true;
            }
        } else if (id == IdRes.more_image) {
            // Shows whatever popItems held at the last onResume; the returned window is kept so a
            // menu tap can dismiss it.
            popupWindow = PopupHelper.show(this, popItems, itemClickListener, moreImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_show_case);
        context = this;
        // Extras are read only when present. With extras, a missing CAN_BUY or REMIND_BUY is false
        // and a missing CS_TYPE is 1; without extras the fields keep false, false and 0.
        if(getIntent().getExtras() != null) {
            canBuyFlag = getIntent().getExtras().getBoolean("CAN_BUY");
            remindBuy = getIntent().getExtras().getBoolean("REMIND_BUY", false);
            csType = getIntent().getExtras().getInt("CS_TYPE", 1);
        }

        initViews();

        prefs = NQSPFManager.getInstance(context).isPrefs;

        // A remind-buy launch starts the activation flow with csType and skips the initial price
        // load; prices then load on the first tab or page change.
        if (remindBuy) {
            ActivationHelper.startFlow(this, context,csType);
        } else {
            loadPolicyPrice();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.startSession(this);
        updateButtons();
        EventTracker.trackEvent(this, EventTracker.FIRST_TAB);
        buildPopItems();
    }
}
