/*
 * Shows the claims stored for one policy whose id arrives in the intent extra "policy_id".
 * onCreate first cuts that id at its first hyphen and loads the matching claims from
 * ClaimDatabase. It then wires the views and attaches a ClaimListAdapter to the list. The claim
 * count label shows a stored preference value, not the size of the loaded list. The back area
 * closes the screen, and the share icon opens a system chooser with text chosen by the product
 * code.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.data.ClaimDatabase;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.SharedPrefs;
import com.melrelix.insurance.util.ProductInfo;

import java.util.ArrayList;

public class ShowClaimActivity extends BaseActivity implements View.OnClickListener{

    ArrayList claims;

	Context context;
    private String policyId;
    LayoutInflater inflater = null;
	private ListView claimList;
	private TextView claimCountText;
	private TextView titleText;
	private ClaimListAdapter adapter;
	private TextView emptyView;
	private RelativeLayout listContainer;
	private LinearLayout backLayout;
	private ImageView shareButton;
	private Button hiddenButton;

	private void initViews() {
		claimList = (ListView) findViewById(IdRes.claim_list);
		claimCountText = (TextView) findViewById(IdRes.claim_count_text);
		titleText = (TextView) findViewById(IdRes.title_text);
		emptyView = (TextView) findViewById(IdRes.empty_view);
		listContainer = (RelativeLayout) findViewById(IdRes.list_container);
		backLayout = (LinearLayout) findViewById(IdRes.back_layout);
		titleText.setText(StringRes.show_claim_title);
		shareButton = (ImageView) findViewById(IdRes.share_button);
		hiddenButton = (Button)findViewById(IdRes.title_button);
		hiddenButton.setVisibility(View.GONE);

		backLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// An empty claim list hides the list container and shows the empty view, and any non-empty
		// list does the reverse; this needs claims to be loaded before initViews runs.
		if (claims.size() == 0) {
			listContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listContainer.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		// The count shown is the stored preference, or "0" when it is absent, so it can differ
		// from claims.size().
		SharedPrefs prefStore = NQSPFManager.getInstance(context).isPrefs;
        claimCountText.setText(String.format(getString(StringRes.current_claim_count), prefStore.getString(NQSPFManager.EnumIs.current_claim_count,"0")));
	}

    private void shareClaims() {
        String productCode = ProductInfo.getInstance(context).getProductCode();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // The shared text depends on the product code
        String text = null;
        // Only product codes "101" and "133" select a text; a null code or any other code leaves
        // text null, so both the subject and text extras are put as null.
        if (productCode != null) {
            if (productCode.equals("101")) {
                text = getResources().getString(StringRes.share_text_101);
            } else if (productCode.equals("133")) {
                text = getResources().getString(StringRes.share_text_133);
            }
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent,  getResources().getString(StringRes.main_title)));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_show_claim);
		context = getApplicationContext();
		policyId = getIntent().getStringExtra("policy_id");
		// Keeps only the part before the first hyphen, so "P100-7" becomes "P100"; a null, empty
		// or hyphen-free id is passed on unchanged.
		if(!TextUtils.isEmpty(policyId) && policyId.contains("-")){
			policyId = policyId.substring(0,policyId.indexOf("-"));
		}
		// Must run before initViews, which reads claims.size() to choose between the list and the
		// empty view.
		claims = ClaimDatabase.getInstance(context).getClaims(policyId);

		initViews();
		// Created after initViews because claimList is only assigned there, and setAdapter would
		// otherwise be called on null.
		adapter = new ClaimListAdapter(this);
		claimList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == IdRes.share_button) {
		    shareClaims();
		} else if (vid == IdRes.back_layout) {
			finish();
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
		EventTracker.onResume(this);
	}

}
