/*
 * Shows the details of one stored insurance policy, either the original or the renewal, chosen
 * once in onCreate from the launching intent's "type" extra and kept in isRenew. loadPolicyInfo
 * binds every view, registers this activity for clicks, and fills the screen from the policy
 * preferences, taking the renew_ or plain key for each field according to isRenew. onResume then
 * fills the user name and email section, which relies on views found by loadPolicyInfo, so
 * onCreate must run that first. Clicks open the provisions, email binding, activation, payment or
 * phone dialog, and refresh shows a dialog for the codes "7001" and "7002".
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

public class HomeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Application context set in onCreate; preference access, device lookups and the intents built
	 * in onClick all use it, so it is null until onCreate runs.
	 */
	Context context;
	private TextView tvPeriodType;
	private TextView tvPeriodLabel;
	private TextView tvModel;
	private TextView tvRegion;
	private TextView tvEndTime;
	private TextView tvStartTime;
	private TextView tvOrderTime;
	private TextView tvStatus;
	private TextView tvStatusBadge;
	TextView tvPhone;
	private TextView tvPolicyId;
	private TextView tvHeader;
	private TextView tvUserName;
	private TextView tvEmail;
	private TextView tvEmailLabel;
	private TextView tvProvisions;
    private ImageView ivBanner;
    private LinearLayout layoutBack;
	private LinearLayout layoutLoginPrompt;
	private LinearLayout layoutUserInfo;
    private LinearLayout layoutEmailInfo;
	private RelativeLayout layoutBindEmail;
	LinearLayout layoutAddPhone;
	LinearLayout layoutPhoneSet;
	private LinearLayout layoutOrderTime;
	private Button btnPrimary;
	private Button btnSecondary;
	private Button btnExtra;

	/**
	 * True only when the launching intent's "type" extra is exactly "renew"; it decides whether
	 * loadPolicyInfo reads the renew_ keys, and it is passed to the provisions screen as a
	 * boolean.
	 */
	private boolean isRenew = false;
	/**
	 * Holds the most recently built dialog from refresh; each new 7001 or 7002 dialog replaces the
	 * reference.
	 */
	private CommonDialog dialog;
	
	private SharedPrefs prefs;

	private String userName = null;
	private String userEmail = null;
	
	/**
	 * Passed to the ConfirmDialog opened from either phone row, which reports back through it.
	 */
	Handler handler = new HomeDetailHandler(this);


	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, HomeDetailActivity.class);
		return i;
	}

	/**
	 * Called from onCreate and again from refreshPolicyInfo; each call finds all views again,
	 * re-registers this activity as their click listener and rereads every field from the
	 * preferences.
	 */
	final void loadPolicyInfo() {
		// policyPrefs supplies the policy fields read below, while isPrefs supplies the user's
		// phone and receives the current id.
		prefs = NQSPFManager.getInstance(context).policyPrefs;
		SharedPrefs userStore = NQSPFManager.getInstance(context).isPrefs;
		
		layoutBack = (LinearLayout) findViewById(IdRes.layout_header_back);
		tvHeader = (TextView) findViewById(IdRes.tv_header_title);		
		tvProvisions = (TextView) findViewById(IdRes.tv_provisions);
		tvPolicyId = (TextView) findViewById(IdRes.tv_poilcy_id);
		tvOrderTime = (TextView) findViewById(IdRes.tv_order_time);
		tvStatus = (TextView) findViewById(IdRes.tv_policy_status);
		tvStatusBadge = (TextView) findViewById(IdRes.tv_policy_status_badge);
		tvStatusBadge.setVisibility(View.GONE);
		tvPhone = (TextView) findViewById(IdRes.tv_device_phone);
		tvModel = (TextView) findViewById(IdRes.tv_device_model);
		tvRegion = (TextView) findViewById(IdRes.tv_device_region);
		tvPeriodType = (TextView) findViewById(IdRes.tv_insurance_period);
		tvStartTime = (TextView) findViewById(IdRes.tv_date_start);
		tvEndTime = (TextView) findViewById(IdRes.tv_date_end);
		tvUserName = (TextView) findViewById(IdRes.tv_user_name);
		tvEmail = (TextView) findViewById(IdRes.tv_user_email);

        ivBanner = (ImageView) findViewById(IdRes.iv_home_bannner_inner);
        btnPrimary = (Button) findViewById(IdRes.btn_home_primary);
        btnSecondary = (Button) findViewById(IdRes.btn_home_secondary);
        tvPeriodLabel = (TextView) findViewById(IdRes.tv_insurance_period_label);

        layoutBindEmail = (RelativeLayout) findViewById(IdRes.layout_poilcy_bind_email);
        layoutLoginPrompt = (LinearLayout) findViewById(IdRes.layout_user_login_prompt);
        layoutEmailInfo = (LinearLayout) findViewById(IdRes.layout_user_email);
        layoutUserInfo = (LinearLayout) findViewById(IdRes.layout_user_info);

        layoutOrderTime = (LinearLayout) findViewById(IdRes.layout_order_time);
        tvEmailLabel = (TextView) findViewById(IdRes.tv_user_email_label);

        layoutAddPhone = (LinearLayout) findViewById(IdRes.layout_poilcy_add_phone);
        layoutPhoneSet = (LinearLayout) findViewById(IdRes.layout_policy_phone_set);

        btnExtra = (Button) findViewById(IdRes.btn_header);
        btnExtra.setVisibility(View.GONE);

		tvHeader.setText(StringRes.home_detail_title);
        btnPrimary.setOnClickListener(this);
        layoutBindEmail.setOnClickListener(this);
        layoutAddPhone.setOnClickListener(this);
        layoutPhoneSet.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
		tvProvisions.setOnClickListener(this);
        ivBanner.setOnClickListener(this);
        btnSecondary.setOnClickListener(this);
        String orderId = "";
        if (isRenew)
        	orderId = prefs.getString(NQSPFManager.EnumPolicy.policy_renew_id, "");
        else 
        	orderId = prefs.getString(NQSPFManager.EnumPolicy.policy_id, "");
        // The full id, including any suffix after '-', is saved as current_id before it is
        // shortened for display; for "12345-ABC" current_id keeps "12345-ABC" and the screen shows
        // "12345". If no id is stored, nothing is saved and the field keeps its layout text.
        if (!TextUtils.isEmpty(orderId)){
        	userStore.putString(NQSPFManager.EnumIs.current_id, orderId);
        	Logger.debug("test2","HomeDetailActivity find View current_id:"+orderId);
			// only the part before the first '-' is shown
			if (orderId.contains("-"))
				orderId = orderId.substring(0, orderId.indexOf("-"));
        	tvPolicyId.setText(orderId);
        }
		String orderTime = "";
		if (isRenew)
			orderTime = prefs.getString(NQSPFManager.EnumPolicy.policy_renew_order_time, "");
		else
			orderTime = prefs.getString(NQSPFManager.EnumPolicy.policy_order_time, "");
		// With no stored order time the whole row is hidden rather than shown blank.
		if (!TextUtils.isEmpty(orderTime)){
            layoutOrderTime.setVisibility(View.VISIBLE);
			tvOrderTime.setText(DeviceInfo.formatDate(orderTime));
        }else {
            layoutOrderTime.setVisibility(View.GONE);
        }

		// Starts at 3 so a missing status is treated like status 3 in the checks further down;
		// with an empty string the status text view is left unchanged.
		int status = 3;
		String statusStr = "";
		if (isRenew)
			statusStr = prefs.getString(NQSPFManager.EnumPolicy.policy_renew_status, "");
		else
			statusStr = prefs.getString(NQSPFManager.EnumPolicy.policy_status, "");
		String policyStatus = "";
		if (!TextUtils.isEmpty(statusStr)){
			status = Integer.parseInt(statusStr);
			// Only status 1 shows the badge; any value outside 1 to 4 gets the status-3 text.
			// Status 1 can still lose its badge and text further down if no start time is stored.
			switch (status){
			case 1:
				policyStatus = getString(StringRes.policy_status_text_1);
                tvStatusBadge.setVisibility(View.VISIBLE);
				break;
			case 2:
				policyStatus = getString(StringRes.policy_status_text_2);
				break;
			case 3:
				policyStatus = getString(StringRes.policy_status_text_3);
				break;
			case 4:
				policyStatus = getString(StringRes.policy_status_text_4);
				break;
			default:
				policyStatus = getString(StringRes.policy_status_text_3);
				break;	
			}
			tvStatus.setText(policyStatus);
		}
		
		//if phone input not empty
		String user_input_phone_crypt = userStore.getSecureString(NQSPFManager.EnumIs.user_input_phone_crypt, "");
		// The stored phone decides which of the two phone rows is visible; both rows open the same
		// confirm dialog when clicked.
		if (!TextUtils.isEmpty(user_input_phone_crypt)){
			layoutPhoneSet.setVisibility(View.VISIBLE);
			layoutAddPhone.setVisibility(View.GONE);
			tvPhone.setText(user_input_phone_crypt);
		}
		else {
			layoutAddPhone.setVisibility(View.VISIBLE);
			layoutPhoneSet.setVisibility(View.GONE);
		}
		
		String model = DeviceInfo.getBrand() + " " + DeviceInfo.getModel();
		if (!TextUtils.isEmpty(model))
			tvModel.setText(model);
		
		String region = DeviceInfo.getRegion(context);
		if (!TextUtils.isEmpty(region))
			tvRegion.setText(region);

		String periodType = "";
		if (isRenew)
			periodType = prefs.getString(NQSPFManager.EnumPolicy.policy_renew_peroid_type, "");
		else
			periodType = prefs.getString(NQSPFManager.EnumPolicy.policy_peroid_type, "");
		tvPeriodType.setText(periodType);

		String stime = "";
		if (isRenew)
			stime = prefs.getString(NQSPFManager.EnumPolicy.policy_renew_start_time, "");
		else
			stime = prefs.getString(NQSPFManager.EnumPolicy.policy_start_time, "");
		if (!TextUtils.isEmpty(stime))
			tvStartTime.setText(DeviceInfo.formatDate(stime));
		
		// Defaults to "N" when no flag is stored; only the exact string "Y" sets notCycle to true,
		// which hides the end date and is required before the primary button can show.
		String isCycle = "N";
		if (isRenew){
			isCycle = prefs.getString(NQSPFManager.EnumPolicy.policy_renew_iscycle, "N");
		}else{
			isCycle = prefs.getString(NQSPFManager.EnumPolicy.policy_iscycle, "N");
		}
		boolean notCycle = false;
		if (isCycle.equals("Y")){
			notCycle = true;
		}else {
			notCycle = false;
		}
		String etime = "";
		if (isRenew)
			etime = prefs.getString(NQSPFManager.EnumPolicy.policy_renew_end_time, "");
		else
			etime = prefs.getString(NQSPFManager.EnumPolicy.policy_end_time, "");
		// renewTime reads the same start-time key, chosen by isRenew, as stime.
		String renewTime = "";
		if (isRenew)
			renewTime = prefs.getString(NQSPFManager.EnumPolicy.policy_renew_start_time, "");
		else
			renewTime = prefs.getString(NQSPFManager.EnumPolicy.policy_start_time, "");
		// With a start time, "Y" shows the cycle label and no end date, while any other flag shows
		// the fixed label and the end date through the end-time format string. Without a start
		// time the end date is hidden and the start field shows the empty text; status 1 then
		// swaps to the fixed label and the not-started status and hides the badge.
		if (!TextUtils.isEmpty(stime)){
			if (notCycle) {
				tvEndTime.setVisibility(View.GONE);
		        tvPeriodLabel.setText(getString(StringRes.period_label_cycle));
				tvStartTime.setText(DeviceInfo.formatDate(renewTime));
			}else {
				tvEndTime.setVisibility(View.VISIBLE);
		        tvPeriodLabel.setText(getString(StringRes.period_label_fixed));
				tvEndTime.setText(String.format(getString(StringRes.policy_end_time_format), DeviceInfo.formatDate(etime)));
			}
		}else {
			tvEndTime.setVisibility(View.GONE);
			tvStartTime.setText(StringRes.policy_start_time_empty);
			if (status == 1){
                tvStatusBadge.setVisibility(View.GONE);
				tvPeriodLabel.setText(StringRes.period_label_fixed);
				tvStatus.setText(StringRes.policy_status_not_started);
			}else {
				tvPeriodLabel.setText(StringRes.period_label_not_started);
            }
		}

        // The primary button appears only when notCycle is true, a start time exists and status is
        // 1 or 2; for example flag "Y", a stored start time and status "2" show it, while status
        // "4" or a missing status (treated as 3) hide it.
        if (notCycle) {
            if (TextUtils.isEmpty(stime)) {
                btnPrimary.setVisibility(View.GONE);
            }else if (status == 1 || status == 2) {
                btnPrimary.setVisibility(View.VISIBLE);
            }else {
                btnPrimary.setVisibility(View.GONE);
            }

        }else {
            btnPrimary.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Shows the same error dialog as refresh("7002").
	 */
	@Override
	public void showErrorDialog(){
		refresh("7002");
	}

	
	/**
	 * Runs the base refresh first, then builds a dialog only for "7001" (renew message) or "7002"
	 * (error message); any other code shows nothing here. Both dialogs are cancelable and have one
	 * positive button whose listener receives this activity.
	 */
	@Override
	public void refresh(String type){
		super.refresh(type);
		if ("7001".equals(type)){
			CommonDialogBuilder builder = CommonDialog.create(this);
			builder.setTitle(StringRes.dialog_title).setMessage(StringRes.renew_dialog_message).setCancelable(true);
			builder.setPositiveButton(StringRes.dialog_positive_button, new RenewDialogListener(this));
			dialog = builder.build();
			dialog.show();
		}else if ("7002".equals(type)){
			CommonDialogBuilder builder = CommonDialog.create(this);
			builder.setTitle(StringRes.dialog_title).setMessage(StringRes.error_dialog_message).setCancelable(true);
			builder.setPositiveButton(StringRes.dialog_positive_button, new ErrorDialogListener(this));
			dialog = builder.build();
			dialog.show();
		}
	}
	
	/**
	 * Rebuilds the whole screen by rerunning loadPolicyInfo; the user name and email section is
	 * updated only in onResume.
	 */
	@Override
	public void refreshPolicyInfo(){
		loadPolicyInfo();
	}
	
	/**
	 * Dispatches on the clicked view's id, and the banner has no action. The provisions screen
	 * gets isRenew as a boolean "type" extra, activation and payment are started with the codes 10
	 * and 3, and each event is tracked after its screen or flow is started.
	 */
	@Override
	public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == IdRes.layout_header_back) {
			finish();		
		}
		 else if (viewId == IdRes.tv_provisions) {
			Intent pi = PolicyProvisionsActivity.createIntent(context);
			pi.putExtra("type", isRenew);
			startActivity(pi);
			EventTracker.trackEvent(this, EventTracker.EVENT_PROVISIONS);
		} else if (viewId == IdRes.btn_home_primary) {
            ActivationHelper.startActivation(this, context, 10);
            EventTracker.trackEvent(this, EventTracker.EVENT_PRIMARY_ACTION);
		} else if (viewId == IdRes.btn_home_secondary) {
			ActivationHelper.startPayment(this, context, 3);
            EventTracker.trackEvent(this, EventTracker.EVENT_SECONDARY_ACTION);
		}else if (viewId == IdRes.iv_home_bannner_inner){
			
		}else if (viewId == IdRes.layout_poilcy_bind_email){
		 	Intent intent = BindEmailActivity.createIntent(context);
			startActivity(intent);
			EventTracker.trackEvent(this, EventTracker.EVENT_BIND_EMAIL);
		}else if (viewId == IdRes.layout_policy_phone_set ||
				view.getId() == IdRes.layout_poilcy_add_phone){
			new ConfirmDialog(this, handler).show();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadPolicyInfo looks up its views, and context and isRenew
		// must be set before it reads the preferences.
		setContentView(LayoutRes.home_detail);
		context = getApplicationContext();
		Intent intent = getIntent();
		isRenew = "renew".equals(intent.getStringExtra("type"));
		loadPolicyInfo();
	}
	
	/**
	 * Paired with trackPageStart in onResume so each visit is tracked from resume to pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.trackPageEnd(this);
	}

	/**
	 * Rereads user name and email on every resume. An empty email hides the user info, email row
	 * and label and shows the login prompt, whatever name is stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.trackPageStart(this);
		SharedPrefs userStore = NQSPFManager.getInstance(context).isPrefs;
		userName = userStore.getString(NQSPFManager.EnumIs.user_name, "");
		userEmail = userStore.getString(NQSPFManager.EnumIs.user_email, "");
		if (TextUtils.isEmpty(userEmail)){
			layoutLoginPrompt.setVisibility(View.VISIBLE);
			layoutUserInfo.setVisibility(View.GONE);
            layoutEmailInfo.setVisibility(View.GONE);
            tvEmailLabel.setVisibility(View.GONE);
		}else {
			layoutLoginPrompt.setVisibility(View.GONE);
			layoutUserInfo.setVisibility(View.VISIBLE);
			layoutEmailInfo.setVisibility(View.VISIBLE);
			tvUserName.setText(userName);
			tvEmail.setText(userEmail);
            tvEmailLabel.setVisibility(View.VISIBLE);
		}
		
	}
}
