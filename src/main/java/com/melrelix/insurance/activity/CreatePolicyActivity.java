/*
 * Shows the outcome of creating an insurance policy, chosen by the "type" extra ("ok" or "fail"),
 * together with the stored details of either the current or the renewed policy. onCreate reads the
 * extras and decides isRenew, then refreshView finds the views, wires their clicks to this
 * activity and fills the texts from the policy and user preference stores. onResume runs after
 * that each time the screen returns and switches the email section using views that refreshView
 * stored in fields, so refreshView must run first. onClick routes each view id to provisions,
 * home, retry, showcase, email binding or a confirm dialog.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.device.DeviceInfo;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.SharedPrefs;

public class CreatePolicyActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Set to this activity in onCreate and used for preference lookups, intents and the dialog.
	 */
	Context context;

	// 警告框
	ConfirmDialog confirmDialog;

	/**
	 * These view fields are assigned in refreshView and read again in onResume and onClick, so
	 * they stay null until onCreate has run.
	 */
	private LinearLayout noEmailLayout = null;
	private LinearLayout emailLayout = null;
	private LinearLayout emailInfoLayout = null;
	private LinearLayout bindEmailLayout = null;
	private ImageView closeImage = null;
	private TextView nameText = null;
	private TextView emailText = null;

	private View actionButton ;

	/**
	 * Holds the "type" extra. "ok" and "fail" choose which section is visible, the button texts
	 * and what back and the positive button do; any other value leaves both sections as the layout
	 * inflated them.
	 */
	private String policyStatus = "";
	private String policyId = "";
	/**
	 * True when this screen shows the renewed policy. Every stored policy value is then read from
	 * the policy_renew_* keys instead of the plain ones.
	 */
	private boolean isRenew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_create_policy);
		context = this;
		// Both values are read only when extras exist; without extras, policyStatus and policyId
		// keep their empty defaults.
		if (getIntent().getExtras() != null) {
			policyStatus = getIntent().getStringExtra("type");
			policyId = getIntent().getStringExtra("id");
		}
		String renewPolicyId = NQSPFManager.getInstance(context).policyPrefs
				.getString(NQSPFManager.EnumPolicy.policy_renew_id, "");
		// Example: with id extra "P100" and stored renew id "P100", isRenew becomes true. An empty
		// id never matches, even when the stored renew id is also empty.
		if (!TextUtils.isEmpty(policyId) && policyId.equals(renewPolicyId)) {
			isRenew = true;
		}
		refreshView();
	}

	private void refreshView() {
		SharedPrefs policyPrefs = NQSPFManager.getInstance(context).policyPrefs;
		SharedPrefs userPrefs = NQSPFManager.getInstance(context).isPrefs;
		// A policy counts as cyclic only when the stored flag is exactly "Y"; a missing key reads
		// as "N".
		boolean isCycle = false;
		String isCyclePolicy = isRenew ? policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_renew_iscycle, "N") : policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_iscycle, "N");
		if (isCyclePolicy.equals("Y")) {
			isCycle = true;
		}
		RelativeLayout layout_fail = (RelativeLayout) findViewById(IdRes.layout_fail);
		ScrollView scrollView_ok = (ScrollView) findViewById(IdRes.scroll_view_ok);
		TextView policyNumText = (TextView) findViewById(IdRes.policy_number_text);
		TextView policyStatusText = (TextView) findViewById(IdRes.title_text);
		TextView orderTimeText = (TextView) findViewById(IdRes.order_time_text);
		TextView peroidText = (TextView) findViewById(IdRes.period_text);
		TextView phoneText = (TextView) findViewById(IdRes.phone_text);
		TextView peroidTypeText = (TextView) findViewById(IdRes.period_type_text);
		TextView startTimeText = (TextView) findViewById(IdRes.start_time_text);
		nameText = (TextView) findViewById(IdRes.name_text);
		emailText = (TextView) findViewById(IdRes.email_text);
		final TextView endTimeText = (TextView) findViewById(IdRes.end_time_text);
		TextView periodLabel = (TextView) findViewById(IdRes.period_label);
		TextView viewDetailsText = (TextView) findViewById(IdRes.view_details_text);
		LinearLayout layout_actionTool = (LinearLayout) findViewById(IdRes.layout_action_tool);
		RelativeLayout emailTopLayout = (RelativeLayout) findViewById(IdRes.email_top_layout);
		noEmailLayout = (LinearLayout) findViewById(IdRes.no_email_layout);
		emailLayout = (LinearLayout) findViewById(IdRes.email_layout);
		emailInfoLayout = (LinearLayout) findViewById(IdRes.email_info_layout);
		LinearLayout closeTopLayout = (LinearLayout) findViewById(IdRes.back_layout);
		Button positiveButton = (Button) findViewById(IdRes.positive_button);
		LinearLayout orderTimeLayout = (LinearLayout) findViewById(IdRes.order_time_layout);
		bindEmailLayout = (LinearLayout) findViewById(IdRes.bind_email_layout);
		closeImage = (ImageView) findViewById(IdRes.close_image);
		actionButton = (Button) findViewById(IdRes.action_button);
		// The shared action button of the layout is hidden on this screen.
		actionButton.setVisibility(View.GONE);

		emailTopLayout.setOnClickListener(this);
		peroidText.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		closeTopLayout.setOnClickListener(this);
		viewDetailsText.setOnClickListener(this);
		layout_actionTool.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		bindEmailLayout.setOnClickListener(this);

		String startTime = isRenew ? policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_renew_start_time, "")
				: policyPrefs.getString(NQSPFManager.EnumPolicy.policy_start_time, "");
		String endTime = isRenew ? policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_renew_end_time, "") : policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_end_time, "");

		// Without a start time the period texts keep their layout values unless the pending branch
		// below fills them. A fixed policy shows the start date and a formatted end date; a cyclic
		// one shows only the start and hides the end text.
		if (!TextUtils.isEmpty(startTime)) {
            if (!isCycle) {
                endTimeText.setVisibility(View.VISIBLE);
                periodLabel.setText(getString(StringRes.period_label_fixed));
                startTimeText.setText(DeviceInfo.formatDate(startTime));
                endTimeText.setText(String.format(getString(StringRes.period_end_format),
                        DeviceInfo.formatDate(endTime)));
            } else {
                endTimeText.setVisibility(View.GONE);
                periodLabel.setText(getString(StringRes.period_label_cycle));
                startTimeText.setText(DeviceInfo.formatDate(startTime));
            }
		}

		// The status checks come after the period block, and the pending case comes after both, so
		// the title and button texts set here can still be replaced further down.
		if (policyStatus.equals("fail")) {
			layout_fail.setVisibility(View.VISIBLE);
			scrollView_ok.setVisibility(View.GONE);
			policyStatusText.setText(getString(StringRes.create_policy_failed));
			positiveButton.setText(StringRes.create_policy_retry);
			EventTracker.onEvent(this, EventTracker.CREATE_POLICY_FAILED);
		} else if (policyStatus.equals("ok")) {
			layout_fail.setVisibility(View.GONE);
			scrollView_ok.setVisibility(View.VISIBLE);
			positiveButton.setText(StringRes.back_to_home);
			policyStatusText.setText(getString(StringRes.create_policy_succeeded));
			EventTracker.onEvent(this, EventTracker.CREATE_POLICY_SUCCEEDED);
		}

		String policyNumber = isRenew ? policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_renew_id, "") : policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_id, "");
        // Only the part before the first hyphen is shown: "P100-7" displays "P100", and a value
        // starting with "-" displays empty text.
        if (!TextUtils.isEmpty(policyNumber)) {
            if (policyNumber.contains("-")) {
                policyNumText.setText(policyNumber.substring(0, policyNumber
                        .indexOf("-")));
            } else {
                policyNumText.setText(policyNumber);
            }
        }

		String orderTime = isRenew ? policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_renew_order_time, "") : policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_order_time, "");
		if (!TextUtils.isEmpty(orderTime)) {
			orderTimeLayout.setVisibility(View.VISIBLE);
			orderTimeText.setText(DeviceInfo.formatDate(orderTime));
		} else {
			orderTimeLayout.setVisibility(View.GONE);
		}

		String cryptPhone = userPrefs.getDecryptedString(NQSPFManager.EnumIs.user_input_phone_crypt, "");
		String phone = policyPrefs.getString(NQSPFManager.EnumPolicy.policy_phone_num, "");
		String defaultPhone = this.getString(StringRes.default_phone_number);
		// Phone priority: first the decrypted phone the user typed, then the phone stored with the
		// policy, then the default phone string resource.
		if (!TextUtils.isEmpty(cryptPhone)) {
			phoneText.setText(cryptPhone);
		} else {
			if (!TextUtils.isEmpty(phone)) {
				phoneText.setText(phone);
			} else {
				phoneText.setText(defaultPhone);
			}
		}

		String peroidType = isRenew ? policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_renew_peroid_type, "") : policyPrefs.getString(
				NQSPFManager.EnumPolicy.policy_peroid_type, "");
		peroidTypeText.setText(peroidType);

		// Pending case: an "ok" cyclic policy that has no start time yet. It runs last so its
		// title, button and period texts override the ones set above for "ok".
		if (policyStatus.equals("ok")) {
		    String cycleTime = isRenew ? policyPrefs.getString(NQSPFManager.EnumPolicy.policy_renew_start_time, "") : policyPrefs.getString(NQSPFManager.EnumPolicy.policy_start_time, "");
			if (isCycle && TextUtils.isEmpty(cycleTime)) {
				TextView thanks = (TextView) findViewById(IdRes.thanks_text);
				thanks.setText(StringRes.policy_pending_thanks);
				endTimeText.setVisibility(View.GONE);
				periodLabel.setText(getString(StringRes.period_label_pending));
				startTimeText.setText(StringRes.start_time_pending);
				positiveButton.setText(StringRes.policy_pending_button);
				TextView status = (TextView) findViewById(IdRes.title_text);
				status.setText(StringRes.policy_pending_title);
			}

		}

	}

	/**
	 * Builds a new dialog on each call and keeps it in confirmDialog so both listeners can reach
	 * it. Confirm and close both only dismiss it.
	 */
	private void showConfirmDialog() {
		confirmDialog = new ConfirmDialog(context,
				context.getString(StringRes.dialog_title),
				context.getString(StringRes.action_tool_message),
				context.getString(StringRes.dialog_confirm),
				context.getString(StringRes.dialog_close));
		confirmDialog.setOkListener(okListener);
		confirmDialog.setCancelListener(cancelListener4);
		confirmDialog.show();
	}

	private OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirmDialog.dismiss();
		}

	};

	private OnClickListener cancelListener4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirmDialog.dismiss();
		}

	};

	/**
	 * Back after success opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and type "normal", which
	 * clears activities above an existing home instance. Any other status just closes this screen.
	 */
	@Override
	public void onBackPressed() {
		if (policyStatus.equals("ok")) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "normal");
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Dispatches by view id; an id without a branch does nothing.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == IdRes.period_text) {
			Intent intent = PolicyProvisionsActivity.createIntent(context);
			// Sends isRenew as a boolean extra under "type", unlike the string "type" that this
			// activity receives.
			intent.putExtra("type", isRenew);
			startActivity(intent);
			EventTracker.onEvent(this, EventTracker.VIEW_PROVISIONS);
		} else if (id == IdRes.positive_button) {
			if (policyStatus.equals("ok")) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", "normal");
				startActivity(intent);
				finish();
				EventTracker.onEvent(this, EventTracker.POLICY_BACK_HOME);
			} else if (policyStatus.equals("fail")) {
				// A failed creation retries through ActivationHelper with this activity and its
				// context. Any status other than "ok" or "fail" makes this button do nothing.
				ActivationHelper.performAction(this, context, 1);
				EventTracker.onEvent(this, EventTracker.POLICY_RETRY);
			}
		} else if (id == IdRes.view_details_text) {
			Intent intent = ShowCaseActivity.createIntent(context);
			intent.putExtra("CAN_BUY", true);
			startActivity(intent);
		} else if (id == IdRes.layout_action_tool) {
			showConfirmDialog();
		} else if (id == IdRes.back_layout) {
			// Unlike system back, the top back area just closes only on "fail". Every other
			// status, including an empty one, returns to home.
			if (policyStatus.equals("fail")) {
				finish();
			} else {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", "normal");
				startActivity(intent);
				finish();
			}
		} else if (id == IdRes.email_top_layout) {
			startActivity(BindEmailActivity.createIntent(context));
			EventTracker.onEvent(this, EventTracker.BIND_EMAIL);
		} else if (id == IdRes.bind_email_layout) {
			startActivity(BindEmailActivity.createIntent(context));
			EventTracker.onEvent(this, EventTracker.BIND_EMAIL);
		} else if (id == IdRes.close_image) {
			// Hides the bind prompt only until the next onResume, which shows it again while no
			// email is stored.
			bindEmailLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        EventTracker.onResume(this);
		// Re-read on every resume so that an email bound in BindEmailActivity appears when the
		// user comes back. An empty email shows the no-email and bind prompts; otherwise the name
		// and email are shown.
		SharedPrefs userPrefs = NQSPFManager.getInstance(context).isPrefs;
		String name = userPrefs.getString(NQSPFManager.EnumIs.user_name, "");
		String email = userPrefs.getString(NQSPFManager.EnumIs.user_email, "");

		if (TextUtils.isEmpty(email)) {
			noEmailLayout.setVisibility(View.VISIBLE);
			emailInfoLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			bindEmailLayout.setVisibility(View.VISIBLE);
		} else {
			noEmailLayout.setVisibility(View.GONE);
			emailInfoLayout.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.VISIBLE);
			bindEmailLayout.setVisibility(View.GONE);
			nameText.setText(name);
			emailText.setText(email);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        EventTracker.onPause(this);
	}

}
