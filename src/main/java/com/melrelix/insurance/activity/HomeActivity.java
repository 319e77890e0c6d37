/*
 * Shows the saved insurance policy on a home screen and sends the user on to claim, renew, buy,
 * detail and phone-binding screens. onCreate reads the launch extras, records the context and
 * starts a policy request. onResume then calls initViews, which reads the policy and user
 * preferences to fill the views and choose which action buttons appear. Taps are routed by view id
 * in onClick, and result codes coming back through refresh become dialogs or navigation. initViews
 * needs both context and a non-null type, so onCreate must run before onResume sets them up for
 * it.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.device.DeviceInfo;
import com.melrelix.insurance.ui.dialog.CommonDialog;
import com.melrelix.insurance.ui.dialog.CommonDialogBuilder;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.Logger;
import com.melrelix.insurance.util.SharedPrefs;

/**
 * Handles clicks for most of its views itself, but the primary and secondary buttons get separate
 * listener objects in initViews.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout backLayout;
	
	private Button startClaimButton;
	
	private Button primaryButton;
	
	private Button secondaryButton;
	
	private LinearLayout helpLayout;

	LinearLayout phoneLayout;
	
	private LinearLayout detailLayout;
	
	LinearLayout bindLayout;
	
	private LinearLayout renewLayout;
	
	private LinearLayout policyLayout;
	
	private RelativeLayout payLayout;
	
	private RelativeLayout actionPanel;
	
	private TextView policyIdText;
	
	private TextView statusText;
	
	private TextView expiredText;

	private TextView showCaseText;
	
	TextView phoneText;
	
	private TextView renewIdText;
	
	private TextView noRenewText;
	
	private TextView periodText;
	
	private TextView csType;
	
	private TextView startTimeText;
	
	private TextView endTimeText;
	
	private TextView statusLabel;
	
	private SharedPrefs settings;
	
	private CommonDialog dialog;
	
	ConfirmDialog confirmDialog;

	/**
	 * Comes from the "type" extra. The value "normal" hides the whole action panel.
	 */
	private String type;

	private boolean renewFlag = false;
	
	/**
	 * Taken from the "need_num" extra. onResume clears it after it opens the phone dialog once.
	 */
	private boolean needNumFlag = false;
	
	/**
	 * Holds the "CS_TYPE" extra, default 0, and is passed only to the renew request started in
	 * onCreate.
	 */
	private int pageType = 0;
    
	/**
	 * Set to this in onCreate. initViews, the dialogs and the intents all read it, so nothing may
	 * use them before onCreate.
	 */
	Context context;
	
	/**
	 * Passed to the phone-number ConfirmDialog opened from the phone and bind rows.
	 */
	Handler handler = new HomeHandler(this);
	
	private View.OnClickListener positiveListener = new PositiveClickListener(this);

	private View.OnClickListener negativeListener = new NegativeClickListener(this);
	
	/**
	 * Runs on every onResume and on reloadViews, so each step sets both the shown and hidden state
	 * rather than relying on earlier calls.
	 */
	final void initViews() {
		SharedPrefs dynamicPolicyPref = NQSPFManager.getInstance(context).policyPrefs;
		SharedPrefs userPref = NQSPFManager.getInstance(context).isPrefs;
		policyLayout = (LinearLayout)findViewById(IdRes.policy_layout);
		renewLayout = (LinearLayout)findViewById(IdRes.renew_layout);
		noRenewText = (TextView)findViewById(IdRes.no_renew_text);
		renewIdText = (TextView)findViewById(IdRes.renew_id_text);
		primaryButton = (Button)findViewById(IdRes.primary_button);
		actionPanel = (RelativeLayout)findViewById(IdRes.action_panel);
		csType = (TextView)findViewById(IdRes.cs_type);
		backLayout = (LinearLayout)findViewById(IdRes.back_layout);
		secondaryButton = (Button)findViewById(IdRes.secondary_button);
		policyIdText = (TextView)findViewById(IdRes.policy_id_text);
		statusText = (TextView)findViewById(IdRes.status_text);
		expiredText = (TextView)findViewById(IdRes.expired_text);
		// Resets the expired badge to hidden, so a later run only shows it when the status is 1
		// again.
		expiredText.setVisibility(View.GONE);
		phoneText = (TextView)findViewById(IdRes.phone_text);
		periodText = (TextView)findViewById(IdRes.period_text);
		startTimeText = (TextView)findViewById(IdRes.start_time_text);
		endTimeText = (TextView)findViewById(IdRes.end_time_text);
		detailLayout = (LinearLayout)findViewById(IdRes.detail_layout);
		bindLayout = (LinearLayout)findViewById(IdRes.bind_layout);
		statusLabel = (TextView)findViewById(IdRes.status_label);
		payLayout = (RelativeLayout)findViewById(IdRes.pay_layout);
		startClaimButton = (Button)findViewById(IdRes.start_claim_button);
		helpLayout = (LinearLayout)findViewById(IdRes.help_layout);
		phoneLayout = (LinearLayout)findViewById(IdRes.phone_layout);
		showCaseText = (TextView)findViewById(IdRes.show_case_text);
		csType.setText(StringRes.cs_type_label);
		startClaimButton.setOnClickListener(this);
		policyLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		primaryButton.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		bindLayout.setOnClickListener(this);
		showCaseText.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		renewLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		
		String imei = DeviceInfo.getImei(context);
		// The full id, suffix included, is saved as current_id, and the 12002 result later sends
		// it to ShowClaimActivity. Only the text before the first "-" is displayed, so "P123-02"
		// shows as "P123".
		String policyId = dynamicPolicyPref.getPolicyString(NQSPFManager.EnumPolicy.policy_id, "");
		if (!TextUtils.isEmpty(policyId)) {
			userPref.putString(NQSPFManager.EnumIs.current_id, policyId);
			Logger.d("test2", "HomeActivity find View current_id:" + policyId);
			if (policyId.contains("-")) {
				policyId = policyId.substring(0, policyId.indexOf("-"));
			}
			policyIdText.setText(policyId);
		}

		String status = dynamicPolicyPref.getPolicyString(NQSPFManager.EnumPolicy.policy_status, "");
		// An empty status keeps 3 and leaves statusText unchanged. A stored status must be numeric
		// text, because Integer.parseInt is applied to it.
		int iStatus = 3;
		if (!TextUtils.isEmpty(status)) {
			iStatus = Integer.parseInt(status);
			switch (iStatus) {
			case 1:
				status = getString(StringRes.policy_status_1);
				expiredText.setVisibility(View.VISIBLE);
				break;
			case 2:
				status = getString(StringRes.policy_status_2);
				break;
			case 3:
				status = getString(StringRes.policy_status_3);
				break;
			case 4:
				status = getString(StringRes.policy_status_4);
				break;
			// Unknown codes such as 5 display the status-3 text, but iStatus keeps 5, so neither
			// the buy case nor the renew case below matches.
			default:
				status = getString(StringRes.policy_status_3);
				break;
			}
			statusText.setText(status);
		}
		
		// A stored phone number shows the phone row; otherwise the bind row is shown instead.
		// Exactly one of the two is visible.
		String bindNumber = userPref.getDecryptedString(NQSPFManager.EnumIs.user_input_phone_crypt, "");
		if (!TextUtils.isEmpty(bindNumber)) {
			phoneLayout.setVisibility(View.VISIBLE);
			bindLayout.setVisibility(View.GONE);
			phoneText.setText(bindNumber);
		} else {
			bindLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.GONE);
		}

		String period = dynamicPolicyPref.getPolicyString(NQSPFManager.EnumPolicy.policy_peroid_type, "");
		periodText.setText(period);

		// Only the exact value "Y" marks a recurring policy; the default "N" and any other value
		// count as a fixed term.
		String isCycle = dynamicPolicyPref.getPolicyString(NQSPFManager.EnumPolicy.policy_iscycle, "N");
		boolean cycle = false;
		if (isCycle.equals("Y")) {
			cycle = true;
		} else {
			cycle = false;
		}
		
		String startTime = dynamicPolicyPref.getPolicyString(NQSPFManager.EnumPolicy.policy_start_time, "");
		if (!TextUtils.isEmpty(startTime)) {
			startTimeText.setText(DeviceInfo.formatDate(startTime));
		}

		String endTime = dynamicPolicyPref.getPolicyString(NQSPFManager.EnumPolicy.policy_end_time, "");
		if (!TextUtils.isEmpty(startTime)) {
			// Fixed-term policies show the formatted end date through end_time_format, while
			// recurring policies hide the end-date view.
			if(!cycle){
				endTimeText.setVisibility(View.VISIBLE);
				statusLabel.setText(getString(StringRes.status_label_fixed));
				endTime = DeviceInfo.formatDate(endTime);
				endTime = String.format(getString(StringRes.end_time_format), endTime);
				endTimeText.setText(endTime);
			} else {
				statusLabel.setText(getString(StringRes.status_label_cycle));
				startTimeText.setText(DeviceInfo.formatDate(startTime));
				endTimeText.setVisibility(View.GONE);
			}
		} else {
			// Without a start time, a status-1 policy drops the expired badge set above and shows
			// the no-start-time status text.
			endTimeText.setVisibility(View.GONE);
			startTimeText.setText(StringRes.no_start_time);
			if (iStatus == 1) {
				expiredText.setVisibility(View.GONE);
				statusLabel.setText(StringRes.status_label_fixed);
				statusText.setText(StringRes.status_no_start_time);
			} else {
				statusLabel.setText(StringRes.status_label_default);
			}
		}
		
		// A renewal id shows the renew row, which opens the renew detail screen; otherwise the
		// no-renew text is shown.
		String renewId = dynamicPolicyPref.getPolicyString(NQSPFManager.EnumPolicy.policy_renew_id, "");
		if (!TextUtils.isEmpty(renewId)) {
			renewLayout.setVisibility(View.VISIBLE);
			renewIdText.setText(renewId);
			noRenewText.setVisibility(View.GONE);
		} else {
			renewLayout.setVisibility(View.GONE);
			noRenewText.setVisibility(View.VISIBLE);
		}
				
		// This replaces the listener set at the top of the method, because a view keeps only one
		// click listener. For that reason onClick does not receive primary-button taps.
		primaryButton.setOnClickListener(new RenewClickListener(this));
		
		boolean canRenew = userPref.getBoolean(NQSPFManager.EnumIs.can_re_new, false);
		boolean canbuy = userPref.getBoolean(NQSPFManager.EnumIs.policy_can_buy, false);
		// onResume replaces a null type from the intent with "" before calling this, so null does
		// not reach this equals call.
		if(type.equals("normal")){
			// For example, with an empty type, iStatus 3 and policy_can_buy true, only the
			// secondary buy button shows. With iStatus 2 and can_re_new true, only the primary
			// button shows, now bound to RenewOptionListener.
			actionPanel.setVisibility(View.GONE);
		}else if(iStatus == 3 && canbuy){
			actionPanel.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.VISIBLE);  
			secondaryButton.setOnClickListener(new BuyClickListener(this,imei));
		}else if(iStatus == 2 && canRenew){
			actionPanel.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);		
			primaryButton.setOnClickListener(new RenewOptionListener(this,imei));
		}else{
			actionPanel.setVisibility(View.GONE);
		}
	}
	
	private void startClaimProcess() {
		Intent intent = ClaimProcessActivity.createIntent(context);
		startActivity(intent);
	}
	
    /**
     * The positive and negative listeners are the fields created with the activity, so every
     * confirm dialog shares them.
     */
    private void showConfirmDialog() {
		confirmDialog = new ConfirmDialog(context, context.getString(StringRes.dialog_title),
				context.getString(StringRes.confirm_message), context.getString(StringRes.confirm_positive),
				context.getString(StringRes.confirm_negative));
		confirmDialog.setPositiveListener(positiveListener);
		confirmDialog.setNegativeListener(negativeListener);
		confirmDialog.show();
	}
    
    
	/**
	 * Goes through refresh with "7002", so a payment success shows the same dialog as that result
	 * code.
	 */
	@Override
	public void onPaySuccess() {
		refresh("7002");
	}
	
	@Override
	public void refresh(String errorCode) {
		super.refresh(errorCode);
		if("12001".equals(errorCode)){
			CommonDialogBuilder builder = CommonDialog.builder(this);
			builder.setTitle(StringRes.dialog_title).setMessage(StringRes.msg_no_claim).setCancelable(true);
			builder.setPositiveButton(StringRes.ok, new ClaimAlertListener(this));
			dialog = builder.create();
			dialog.show();			
		}
		else if("12002".equals(errorCode)){
				// Reads the current_id saved by initViews, so the claim screen gets the untrimmed
				// policy id.
				SharedPrefs userPref = NQSPFManager.getInstance(context).isPrefs;
				Intent i = new Intent(this, ShowClaimActivity.class);
				i.putExtra("policy_id", userPref.getString(NQSPFManager.EnumIs.current_id, ""));
				startActivity(i);
		}		
		else if("13001".equals(errorCode)){
			CommonDialogBuilder builder = CommonDialog.builder(this);
			builder.setTitle(StringRes.dialog_title).setMessage(StringRes.msg_no_renew).setCancelable(true);
			builder.setPositiveButton(StringRes.ok, new RenewAlertListener(this));
			dialog = builder.create();
			dialog.show();
		}
		else if("7001".equals(errorCode)){
			CommonDialogBuilder builder = CommonDialog.builder(this);
			builder.setTitle(StringRes.dialog_title).setMessage(StringRes.msg_service_alert).setCancelable(true);
			builder.setPositiveButton(StringRes.ok, new ServiceAlertListener(this));
			dialog = builder.create();
			dialog.show();
		}
		else if("7002".equals(errorCode)){
			CommonDialogBuilder builder = CommonDialog.builder(this);
			builder.setTitle(StringRes.dialog_title).setMessage(StringRes.msg_pay_success).setCancelable(true);
			builder.setPositiveButton(StringRes.ok, new PaymentAlertListener(this));
			dialog = builder.create();
			dialog.show();
		}		
	}
	
	@Override
	public void reloadViews() {
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == IdRes.start_claim_button){
			startClaimProcess();
		}else if(id == IdRes.help_layout){
			showConfirmDialog();
			EventTracker.onEvent(this, EventTracker.EVENT_HELP);
		}else if(id == IdRes.detail_layout){			
			Intent intent = HomeDetailActivity.createIntent(context);
			intent.putExtra("type", "normal");
			startActivity(intent);
			if(id == IdRes.detail_layout){
				EventTracker.onEvent(this, EventTracker.EVENT_POLICY_DETAIL);
			}else{
				EventTracker.onEvent(this, EventTracker.EVENT_DETAIL_ALTERNATE);
			}
		} else if (id == IdRes.pay_layout) {
			// Starts request code 12 with this activity, and logs a manual-pay event.
			ActivationHelper.startRequest(this, context, 12);
			EventTracker.onEvent(this, EventTracker.EVENT_MANUAL_PAY);
		}else if(id == IdRes.primary_button){
			// the button's own listener is set in initViews
		}else if(id == IdRes.show_case_text){
			Intent intent = ShowCaseActivity.createIntent(context);
			intent.putExtra("CAN_BUY", true);
			startActivity(intent);
			EventTracker.onEvent(this, EventTracker.EVENT_SHOW_CASE);
		}else if(id == IdRes.renew_layout){
			Intent intent = HomeDetailActivity.createIntent(context);
			intent.putExtra("type", "renew");
			startActivity(intent);
			EventTracker.onEvent(this, EventTracker.EVENT_RENEW_DETAIL);
		}else if(id == IdRes.back_layout){
			finish();
		}else if(id == IdRes.phone_layout || id == IdRes.bind_layout){
	      // The phone row and the bind row open the same dialog, which is given the handler.
	      new ConfirmDialog(context, handler).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_home);
		context = this;
		// A non-null default for launches without extras. getStringExtra can still return null
		// when extras exist but lack "type", and onResume covers that case.
		type = "";
		pageType = 0;
		if(getIntent().getExtras() != null){
			type = getIntent().getStringExtra("type");
			pageType = getIntent().getIntExtra("CS_TYPE", pageType);
			needNumFlag = getIntent().getBooleanExtra("need_num", false);
		}
		// Read outside the extras check; with no extras this falls back to false.
		renewFlag = getIntent().getBooleanExtra("RE_NEW", false);
		if(renewFlag){
			ActivationHelper.startRenewRequest(this, context, pageType);
		}
		settings = NQSPFManager.getInstance(context).policyPrefs;
		// a policy in status 1 is queried again with a callback
		if("1".equals(settings.getPolicyString(NQSPFManager.EnumPolicy.policy_status, ""))){
			ActivationHelper.startRequestWithCallback(context, 6, 0, new PolicyQueryCallback(this));
		}else{
			// Other statuses start request code 2 without an activity argument.
			ActivationHelper.startRequest(null, context, 2);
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
		// Normalizes a missing "type" extra so that initViews can compare it safely.
		if (type == null) {
			type = "";
		}
		initViews();
		EventTracker.onResume(this);
		// opens the phone number dialog once when the caller asked for it
		if(needNumFlag){
			// A bare View carrying the phone_layout id sends the same path through onClick as a
			// real tap on the phone row. Clearing the flag afterwards stops later resumes from
			// opening the dialog again.
			View v = new View(context);
			v.setId(IdRes.phone_layout);
			this.onClick(v);
			needNumFlag = false;
		}
	}	
}
