/*
 * Runs the purchase start screen. It has a three-page slide layout whose index drives the banner
 * image and the prev/next arrows. Intent extras decide whether buying is allowed, and whether a
 * purchase reminder is triggered right away. Taps open the show case or claim screens, confirm
 * dialogs, or a link dialog. Server status codes that reach refresh can raise notice dialogs or a
 * loading state. When a policy loads, it either continues a pending purchase or reloads the
 * purchase flag and rebuilds the views. The screen closes on resume as soon as a policy id or
 * renewal id is stored.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.insurance.DrawableRes;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.ui.dialog.CommonDialog;
import com.melrelix.insurance.ui.dialog.CommonDialogBuilder;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.Logger;
import com.melrelix.insurance.util.PageChangeListener;
import com.melrelix.insurance.util.SharedPrefs;
import com.melrelix.insurance.util.SlideLayout;

public class StartActivity extends BaseActivity implements View.OnClickListener, PageChangeListener {
	private static String TAG = "StartActivity";

	Context context;
	private LinearLayout backLayout;
	private LinearLayout cancelLayout;
	private LinearLayout remindLayout;
	private CommonDialog dialog;
	ConfirmDialog remindDialog;
	ConfirmDialog confirmDialog;
	private ImageView bannerImage;
	private Button claimButton;
	private TextView helpText;
	private TextView titleText;
	private TextView linkText;

	private ImageView imageOne;
	private ImageView imageTwo;
	private ImageView imageThree;

	private LinearLayout showCaseLayout;
	private ImageView prevButton;
	private ImageView nextButton;
	SlideLayout slideLayout = null;
	/**
	 * These defaults apply when the intent carries no extras. onCreate replaces them from
	 * "CAN_BUY", "REMIND_BUY" and "CS_TYPE", and onPolicyLoaded later reloads canBuy from
	 * preferences.
	 */
	private Boolean canBuy = true;
	private Boolean remindBuy = false;
	private int csType = 1;
	/**
	 * Static, so all instances share it; it is set to true when refresh receives status "5002".
	 */
	public static boolean needRefresh = false;
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, StartActivity.class);
		return intent;
	}

	/**
	 * Called from onCreate and again from onPolicyLoaded after canBuy is reloaded; repeating it
	 * looks up the same views, sets the same listeners again and reapplies the remind layout
	 * visibility.
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(IdRes.back_layout);
		bannerImage = (ImageView) findViewById(IdRes.banner_image);
		helpText = (TextView) findViewById(IdRes.help_text);
		titleText = (TextView) findViewById(IdRes.title_text);
		claimButton = (Button) findViewById(IdRes.title_button);
		cancelLayout = (LinearLayout) findViewById(IdRes.cancel_layout);
		remindLayout = (LinearLayout) findViewById(IdRes.remind_layout);
		claimButton.setText(getString(StringRes.claim_button));

		showCaseLayout = (LinearLayout) findViewById(IdRes.show_case_layout);
		imageOne = (ImageView) findViewById(IdRes.image_one);
		imageTwo = (ImageView) findViewById(IdRes.image_two);
		imageThree = (ImageView) findViewById(IdRes.image_three);
		prevButton = (ImageView) findViewById(IdRes.prev_button);
		nextButton = (ImageView) findViewById(IdRes.next_button);
		slideLayout = (SlideLayout) findViewById(IdRes.slide_layout);
		linkText = (TextView) findViewById(IdRes.link_text);

		titleText.setText(getString(StringRes.main_title));

		// The remind layout is visible only when buying is not allowed.
		if (canBuy) {
			remindLayout.setVisibility(View.GONE);
		} else {
			remindLayout.setVisibility(View.VISIBLE);
		}
		
		slideLayout.setPageChangeListener(this);

		cancelLayout.setOnClickListener(this);
		claimButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		showCaseLayout.setOnClickListener(this);
		imageOne.setOnClickListener(this);
		imageTwo.setOnClickListener(this);
		imageThree.setOnClickListener(this);
		helpText.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		linkText.setOnClickListener(this);
	}

	/**
	 * Index of the current slide page, updated by onPageSelected; it starts at 0 and drives both
	 * arrow visibility and the next/prev targets.
	 */
	private int currentPage = 0;
	private void updateBanner() {

		// The default banner is set first; onPageSelected then overwrites it for indices 0 to 2,
		// so any other index keeps the default.
		bannerImage.setImageResource(DrawableRes.banner_default);

		updatePageArrows();
	}

	private void updatePageArrows() {
		// Page 0 hides prev, page 1 shows both arrows, and any other index hides next, so index 2
		// is treated as the last page.
		if(currentPage == 0){
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		}else if(currentPage == 1){
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}else{
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}
	}

	private void onHelpClick() {
	}

	/**
	 * Built once with this activity and reused each time one of the two confirm dialogs is shown.
	 */
	private View.OnClickListener firstConfirmListener = new FirstDialogConfirmListener(this);

	private View.OnClickListener firstCancelListener = new FirstDialogCancelListener(this);

	private View.OnClickListener secondConfirmListener = new SecondDialogConfirmListener(this);

	private View.OnClickListener secondCancelListener = new SecondDialogCancelListener(this);
	
	Handler handler = new StartActivityHandler(this);

	/**
	 * Uses the context field, so it only works after onCreate has set it; each call builds a new
	 * dialog and replaces the stored reference.
	 */
	private void showFirstDialog() {
		confirmDialog = new ConfirmDialog(context, context.getString(StringRes.prompt_title),
				context.getString(StringRes.first_dialog_message),
				context.getString(StringRes.confirm), context.getString(StringRes.cancel));
		confirmDialog.setConfirmListener(firstConfirmListener);
		confirmDialog.setCancelListener(firstCancelListener);
		confirmDialog.show();
	}

	private void showSecondDialog() {
		remindDialog = new ConfirmDialog(context, context.getString(StringRes.prompt_title),
				context.getString(StringRes.second_dialog_message),
				context.getString(StringRes.confirm), context.getString(StringRes.cancel));
		remindDialog.setConfirmListener(secondConfirmListener);
		remindDialog.setCancelListener(secondCancelListener);
		remindDialog.show();
	}
	
	private void showLinkDialog(){
		CommonDialogBuilder builder = CommonDialog.getBuilder(this);
		builder.setTitle(StringRes.link_dialog_title).setMessage(StringRes.link_dialog_message).setCancelable(true);
        builder.addButton(StringRes.ok, new LinkDialogConfirmListener(this));
        dialog = builder.create();
        dialog.show();
	}

	@Override
	public void onNetConnectFail() {
		super.onNetConnectFail();
		Logger.d(TAG,"onNetConnectFail");
	}

	/**
	 * For example, index 1 sets currentPage to 1, which shows both arrows, then sets the page-two
	 * banner and logs START_PAGE_TWO.
	 */
	@Override
	public void onPageSelected(int id, int index) {
		currentPage = index;
		updateBanner();
		switch (index) {
            case 0:
                bannerImage.setImageResource(DrawableRes.banner_page_one);
                EventTracker.onEvent(this,EventTracker.START_PAGE_ONE);
                break;

		    case 1:
		        bannerImage.setImageResource(DrawableRes.banner_page_two);
                EventTracker.onEvent(this,EventTracker.START_PAGE_TWO);
                break;

		    case 2:
		        bannerImage.setImageResource(DrawableRes.banner_page_three);
		        EventTracker.onEvent(this,EventTracker.START_PAGE_THREE);
                break;
		}
	}

	@Override
	public void onSlideProgress(int min, int max, int borderMin,
			int borderMax, int current) {

	}

	@Override
	public void refresh(String status) {
		super.refresh(status);
		// Statuses 9001, 5001 and 13001 each build a notice dialog with its own OK listener,
		// stored in the dialog field. Status 5002 shows a progress dialog and sets needRefresh.
		// Any other status only reaches the base refresh.
		if ("9001".equals(status)){
            CommonDialogBuilder builder = CommonDialog.getBuilder(this);
            builder.setTitle(StringRes.prompt_title).setMessage(StringRes.notice_9001).setCancelable(true);
            builder.addButton(StringRes.ok, new StartNoticeListener(this));
            dialog = builder.create();
            dialog.show();
		} else if ("5001".equals(status)) {
            CommonDialogBuilder builder = CommonDialog.getBuilder(this);
            builder.setTitle(StringRes.prompt_title).setMessage(StringRes.notice_5001).setCancelable(true);
            builder.addButton(StringRes.ok, new StartNoticeConfirmListener(this));
            dialog = builder.create();
            dialog.show();
		} else if ("5002".equals(status)) {
			showProgressDialog(getString(StringRes.loading), getString(StringRes.prompt_title), true);
			needRefresh = true;
		} else if ("13001".equals(status)) {
            CommonDialogBuilder builder = CommonDialog.getBuilder(this);
            builder.setTitle(StringRes.prompt_title).setMessage(StringRes.notice_13001).setCancelable(true);
            builder.addButton(StringRes.ok, new StartPurchaseNoticeListener(this));
            dialog = builder.create();
            dialog.show();
        }
	}
	
	/**
	 * onPolicyLoaded reads this flag and clears it.
	 */
	public boolean pendingBuy = false;
	@Override
	public void onPolicyLoaded() {
	    // With a pending buy, the purchase flow continues with argument 2 and the views are left
	    // as they are. Otherwise canBuy is reloaded, defaulting to false when nothing is stored,
	    // and the views are rebuilt to match.
	    if(pendingBuy){
	    	ActivationHelper.continueBuy(this,context,2);
	    	EventTracker.onEvent(this, EventTracker.START_PENDING_BUY);
	    } else {
	        canBuy = NQSPFManager.getInstance(context).isPrefs.getBoolean(NQSPFManager.EnumIs.policy_can_buy, false);

	        initViews();

	        EventTracker.onEvent(this, EventTracker.START_POLICY_LOADED);
	    }
	    // Cleared in both branches, so one setting of the flag leads to at most one continueBuy
	    // call.
	    pendingBuy = false;
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// This chain handles at most one view per tap; the next and prev arrows are checked by the
		// separate ifs below, since their ids do not appear in the chain.
		if (vid == IdRes.show_case_layout) {
			Intent intent = ShowCaseActivity.createIntent(context);
			// Passes the current purchase flag on to the show case screen under the same "CAN_BUY"
			// key that onCreate reads.
			intent.putExtra("CAN_BUY", canBuy);
			startActivity(intent);
			EventTracker.onEvent(this,EventTracker.START_SHOW_CASE_CLICK);
		} else if (vid == IdRes.title_button) {
			Intent intent = ClaimProcessActivity.createIntent(context);
			startActivity(intent);
			EventTracker.onEvent(this,EventTracker.START_CLAIM_CLICK);
		} else if (vid == IdRes.cancel_layout) {
			showSecondDialog();
		} else if (vid == IdRes.help_text) {
			showFirstDialog();
		} else if (vid == IdRes.help_button) {
			onHelpClick();
		} else if (vid == IdRes.back_layout) {
			finish();
		} else if (vid == IdRes.link_text){
			showLinkDialog();
			EventTracker.onEvent(this,EventTracker.START_LINK_CLICK);
		}

		// From page 0 next goes to 1, and from any other page it goes to 2; for example, at page 1
		// it scrolls to 2.
		if (vid == IdRes.next_button) {
			if (currentPage == 0) {
				slideLayout.scrollToPage(1);
			} else {
				slideLayout.scrollToPage(2);
			}
		}
		if (vid == IdRes.prev_button) {
			// From page 2 prev goes to 1, and from any other page it goes to 0; for example, at
			// page 1 it scrolls to 0.
			if (currentPage == 2) {
				slideLayout.scrollToPage(1);
			} else {
				slideLayout.scrollToPage(0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_start);
		context = this;

		// Without extras the field defaults stay. With extras, any missing key falls back to the
		// same defaults: true, false and 1.
		if (getIntent().getExtras() != null) {
			canBuy = getIntent().getExtras().getBoolean("CAN_BUY", true);
			remindBuy = getIntent().getExtras().getBoolean("REMIND_BUY", false);
			csType = getIntent().getExtras().getInt("CS_TYPE",1);
		}
		// Views are bound before any reminder is triggered, so the screen is ready underneath it.
		initViews();
		
		// Triggers the purchase reminder with csType, which is 1 unless the intent supplies
		// "CS_TYPE".
		if(remindBuy){
			ActivationHelper.remindBuy(this, context, csType);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Brings the arrows back in line with currentPage when the screen returns to the
		// foreground.
		updatePageArrows();
		EventTracker.onResume(this);
		SharedPrefs ps = NQSPFManager.getInstance(context).policyPrefs;
		String policyId = ps.getString(NQSPFManager.EnumPolicy.policy_id, "");
		String policyRenewId = ps.getString(NQSPFManager.EnumPolicy.policy_renew_id, "");

		// Either stored id being non-empty closes the screen. finish does not return early, so the
		// page-one event below is still logged.
		if (!TextUtils.isEmpty(policyId) || !TextUtils.isEmpty(policyRenewId)) {
			finish();
		}
        EventTracker.onEvent(this,EventTracker.START_PAGE_ONE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
