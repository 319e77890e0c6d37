/*
 * Shows the policy provisions page from a URL in a WebView, above a header summary of the stored
 * policy and user. onCreate loads the page, reads the renew flag from a boolean "type" extra and
 * sets the context. Each onResume then sets hasPolicy from the stored plain policy id and calls
 * populateViews, which fills the summary only when hasPolicy is true, taking the renew_ or plain
 * key for each field according to isRenew. The back row finishes the activity.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.device.DeviceInfo;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.SharedPrefs;

public class PolicyProvisionsActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
    private LinearLayout layoutBack;
    private View btnHidden;
    private TextView tvTitle;
	/**
	 * Read as a boolean "type" extra; the detail screen passes its own isRenew this way, and an
	 * intent without extras leaves it false.
	 */
	private boolean isRenew = false;
    /**
     * Set only from the plain policy_id in onResume, even when isRenew is true, and never set back
     * to false while this activity lives.
     */
    private boolean hasPolicy = false;

	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, PolicyProvisionsActivity.class);
		return i;
	}

	/**
	 * Runs on every onResume, so views are looked up and the back listener registered again each
	 * time. Without a stored policy, only the header title and hidden button are set and the
	 * summary keeps its layout text.
	 */
	private void populateViews() {
        SharedPrefs policyStore = NQSPFManager.getInstance(context).policyPrefs;
        SharedPrefs userStore = NQSPFManager.getInstance(context).isPrefs;
		TextView tvUserName = (TextView) findViewById(IdRes.tv_header_user_name);
		TextView tvPhone = (TextView) findViewById(IdRes.tv_header_phone);
		TextView tvRegion = (TextView) findViewById(IdRes.tv_header_region);
		TextView tvModel = (TextView) findViewById(IdRes.tv_header_model);
		TextView tvPeroidType = (TextView) findViewById(IdRes.tv_header_peroid_type);
		TextView tvPriceBand = (TextView) findViewById(IdRes.tv_header_price_band);
		TextView tvServiceFee = (TextView) findViewById(IdRes.tv_header_service_fee);
		TextView tvOrderTime = (TextView) findViewById(IdRes.tv_header_order_time);
		TextView tvPolicyId = (TextView) findViewById(IdRes.tv_header_policy_id);
		
		btnHidden = (Button) findViewById(IdRes.btn_header);
		btnHidden.setVisibility(View.GONE);
		
		layoutBack = (LinearLayout) findViewById(IdRes.layout_header_back);
		tvTitle = (TextView) findViewById(IdRes.tv_header_title);
		tvTitle.setText(getString(StringRes.policy_provisions_title));
		layoutBack.setOnClickListener(this);

        if(hasPolicy){

            String orderTime = "";
            if (isRenew)
                orderTime = policyStore.getString(NQSPFManager.EnumPolicy.policy_renew_order_time, "");
            else
                orderTime = policyStore.getString(NQSPFManager.EnumPolicy.policy_order_time, "");
            if (!TextUtils.isEmpty(orderTime)){
                // The order time passes through formatDate and then toDisplayDate before it is
                // shown.
                tvOrderTime.setText(DeviceInfo.toDisplayDate(DeviceInfo.formatDate(orderTime)));
            }

            //name
            String userName = userStore.getString(NQSPFManager.EnumIs.user_name, "");
            if (!TextUtils.isEmpty(userName))
                tvUserName.setText(userName);

            //phone
            String phone = userStore.getSecureString(NQSPFManager.EnumIs.user_input_phone_crypt, "");
            if (!TextUtils.isEmpty(phone))
                tvPhone.setText(phone);

            //region
            String region = DeviceInfo.getRegion(context);
            if (!TextUtils.isEmpty(region))
                tvRegion.setText(region);

            //model
            String model = DeviceInfo.getModel();
            if (!TextUtils.isEmpty(model))
                tvModel.setText(model);

            //peroid type
            String PeroidType = "";
            if (isRenew) {
                PeroidType = policyStore.getString(NQSPFManager.EnumPolicy.policy_renew_peroid_type, "");
            }else {
                PeroidType = policyStore.getString(NQSPFManager.EnumPolicy.policy_peroid_type, "");
            }
            tvPeroidType.setText(PeroidType);

            //price band
            String priceBand = userStore.getString(NQSPFManager.EnumIs.policy_price_band, "");
            if (!TextUtils.isEmpty(priceBand))
                tvPriceBand.setText(priceBand);

            //service fee
            String serviceFee3B = userStore.getString(NQSPFManager.EnumIs.policy_service_fee_3B, "");
            String serviceFee3A = userStore.getString(NQSPFManager.EnumIs.policy_service_fee_3A, "");
            if (!TextUtils.isEmpty(serviceFee3B) && !TextUtils.isEmpty(serviceFee3A)) {
                if (serviceFee3B.equals(serviceFee3A))
                    tvServiceFee.setText(serviceFee3B);
                else
                    tvServiceFee.setText(serviceFee3B + "-" + serviceFee3A);
            }

            //policy id, only the part before the first '-'
            String policyId = "";
            if (isRenew) policyId = policyStore.getString(NQSPFManager.EnumPolicy.policy_renew_id, "");
            else policyId = policyStore.getString(NQSPFManager.EnumPolicy.policy_id, "");
            // As on the detail screen, "12345-ABC" is shown as "12345"; an id without '-' is shown
            // whole.
            if (!TextUtils.isEmpty(policyId)){
                if (policyId.contains("-"))
                    policyId = policyId.substring(0, policyId.indexOf("-"));
                tvPolicyId.setText(policyId);
            }
        }
	}

    private void closeActivity(){
        finish();
    }
	
	@Override
	public void onClick(View view) {
        if (view.getId() == IdRes.layout_header_back) {
            closeActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.policy_provisions);
		// Locks the screen to portrait before the provisions page is loaded into the WebView.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		WebView	webView = (WebView) findViewById(IdRes.wv_provisons);		
		try {
            webView.loadUrl(getString(StringRes.policy_provisions_url));
		} catch (Exception e) {
		}
		// Set here and read later by onResume and populateViews, which only run after onCreate.
		context = getApplicationContext();
		if (getIntent()!=null && getIntent().getExtras() != null){
            isRenew = getIntent().getBooleanExtra("type", false);
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.trackPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.trackPageStart(this);
        SharedPrefs policyStore = NQSPFManager.getInstance(context).policyPrefs;
        // hasPolicy depends only on the non-renew policy id, whichever policy isRenew selects for
        // display.
        String orderId = policyStore.getString(NQSPFManager.EnumPolicy.policy_id, "");
        if (!TextUtils.isEmpty(orderId)){
            hasPolicy = true;
        }
        populateViews();
	}
}
