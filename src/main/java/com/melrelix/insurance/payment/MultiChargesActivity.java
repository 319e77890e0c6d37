package com.melrelix.insurance.payment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.insurance.AnimRes;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.jallaren.antivirus.appprotocol.AppValue.ChargeOption;
import com.melrelix.insurance.activation.FeatureItem;
import com.melrelix.insurance.activity.BaseActivity;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.NQSPFManager;

import java.util.ArrayList;

/**
 * 选择多种计费方式的Activity
 */
public class MultiChargesActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView descriptionView;
	private LinearLayout headerLayout;
	private LinearLayout chargeContainer;
	private Button actionButton;
	/**
	 * These statics are shared across instances. onNewIntent sets instance, showNewCharge sets
	 * chargesLayout, and onDestroy clears all three. showChargeButtons reads instance, so it must
	 * run while an activity is alive.
	 */
	public static LinearLayout chargesLayout = null;
	public static MultiChargesActivity instance = null;
	private LinearLayout featureContainer;

	private LinearLayout closeLayout;

	public static BaseActivity activeActivity = null;
	/**
	 * Set in onStop and checked in onResume. Coming back after the screen was stopped starts a
	 * fresh charge request.
	 */
	private boolean stopped = false;
	private boolean chargesShown = false;
	/** 单次支付 */
	private boolean singlePayment;

	/**
	 * Adds a full-width separator 2 px high. addFeatureList puts it under the last feature row.
	 */
	private static void addDivider(Context context, LinearLayout layout) {
		ImageView imageView = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = 2;
		imageView.setLayoutParams(params);
		layout.addView(imageView);
	}

	/**
	 * Header row of the feature table. The feature argument is not used. Columns run
	 * right-aligned: divider, user text, divider, member text.
	 */
	private static void addRow(Context context, LinearLayout layout,
			String feature, String member, String user) {

		LinearLayout rowLayout = new LinearLayout(
				context.getApplicationContext());
		rowLayout.setPadding(0, 0, 0, 0);
		rowLayout.setGravity(Gravity.RIGHT);
		layout.addView(rowLayout);
		// orientation holds the screen width less 20 px. Each column is unit / 2 wide. For
		// example, 720 px gives 700, then 700 * 0.35 - 20 = 225, so columns are 112 px.
		int orientation = context.getResources().getDisplayMetrics().widthPixels - 20;
		int unit = (int) ((float) orientation * 0.35 - 20);

		ImageView divider1 = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams blod_params = new LinearLayout.LayoutParams(
				2, LayoutParams.FILL_PARENT);
		divider1.setLayoutParams(blod_params);

		TextView memberText = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(member)) {
			memberText.setText(member);
		}
		memberText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				unit / 2, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		memberText.setLayoutParams(params);

		ImageView divider2 = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams blod_params2 = new LinearLayout.LayoutParams(
				2, LayoutParams.FILL_PARENT);
		divider2.setLayoutParams(blod_params2);

		TextView userText = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(user)) {
			userText.setText(user);
		}
		userText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				unit / 2, LayoutParams.FILL_PARENT);
		params2.gravity = Gravity.CENTER;
		userText.setLayoutParams(params2);
		rowLayout.addView(divider1);
		rowLayout.addView(userText);
		rowLayout.addView(divider2);
		rowLayout.addView(memberText);
	}

	/**
	 * One feature row. The white flag picks the light translucent tint; otherwise the grey one is
	 * used. The name column has weight 1, so it takes the width the two unit / 2 mark columns
	 * leave.
	 */
	private static void addHighlightRow(Context context, LinearLayout layout,
			String feature, String member, String user, boolean white) {

		int hightBackColor = white ? Color.argb(0x26, 0xff, 0xff, 0xff) : Color
				.argb(0x33, 0xb4, 0xb4, 0xb4);
		LinearLayout rowLayout = new LinearLayout(
				context.getApplicationContext());
		rowLayout.setBackgroundColor(hightBackColor);
		layout.addView(rowLayout);
		rowLayout.setGravity(Gravity.RIGHT);
		rowLayout.setPadding(0, 0, 0, 0);
		int orientation = context.getResources().getDisplayMetrics().widthPixels - 20;
		int unit = (int) ((float) orientation * 0.35 - 20);

		ImageView yellowDivider = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams yellowDividerParams = new LinearLayout.LayoutParams(
				1, LayoutParams.FILL_PARENT);
		yellowDivider.setBackgroundColor(Color.rgb(0xf0, 0xe9, 0xb5));
		yellowDivider.setLayoutParams(yellowDividerParams);

		TextView featureNameText = new TextView(context.getApplicationContext());
		if (!TextUtils.isEmpty(feature)) {
			featureNameText.setText(feature);
		}
		featureNameText.setPadding(15, 2, 0, 2);
		LinearLayout.LayoutParams featureNameParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		featureNameParams.weight = 1;
		featureNameText.setLayoutParams(featureNameParams);

		ImageView whiteDivider1 = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams whiteDivider1Params = new LinearLayout.LayoutParams(
				2, LayoutParams.FILL_PARENT);
		whiteDivider1.setBackgroundColor(Color.WHITE);
		whiteDivider1.setLayoutParams(whiteDivider1Params);

		LinearLayout memberMarkLayout = new LinearLayout(
				context.getApplicationContext());
		memberMarkLayout.setGravity(Gravity.CENTER);
		// A mark image is added only when member is "Y", ignoring case. Null or empty leaves the
		// cell blank.
		if (!TextUtils.isEmpty(member) && member.equalsIgnoreCase("Y")) {
			ImageView memberMark = new ImageView(context.getApplicationContext());
			memberMarkLayout.addView(memberMark);
		}
		LinearLayout.LayoutParams memberMarkParams = new LinearLayout.LayoutParams(
				unit / 2, LayoutParams.FILL_PARENT);
		memberMarkParams.gravity = Gravity.CENTER;
		memberMarkLayout.setLayoutParams(memberMarkParams);

		ImageView whiteDivider2 = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams whiteDivider2Params = new LinearLayout.LayoutParams(
				2, LayoutParams.FILL_PARENT);
		whiteDivider2.setBackgroundColor(Color.WHITE);
		whiteDivider2.setLayoutParams(whiteDivider2Params);

		LinearLayout freeMarkLayout = new LinearLayout(
				context.getApplicationContext());
		freeMarkLayout.setGravity(Gravity.CENTER);
		if (!TextUtils.isEmpty(user) && !user.equalsIgnoreCase("N")) {
			ImageView freeMark = new ImageView(context.getApplicationContext());
			freeMarkLayout.addView(freeMark);
		} else {
			ImageView freeMark = new ImageView(context.getApplicationContext());
			freeMarkLayout.addView(freeMark);
		}
		LinearLayout.LayoutParams freeMarkParams = new LinearLayout.LayoutParams(
				unit / 2, LayoutParams.FILL_PARENT);
		freeMarkParams.gravity = Gravity.CENTER;
		freeMarkLayout.setLayoutParams(freeMarkParams);

		ImageView yellowDivider2 = new ImageView(context.getApplicationContext());
		LinearLayout.LayoutParams yellowDivider2Params = new LinearLayout.LayoutParams(
				1, LayoutParams.FILL_PARENT);
		yellowDivider2.setBackgroundColor(Color.rgb(0xf0, 0xe9, 0xb5));
		yellowDivider2.setLayoutParams(yellowDivider2Params);

		// The order of addView sets the column order: name, free mark, member mark, framed by the
		// yellow dividers.
		rowLayout.addView(yellowDivider);
		rowLayout.addView(featureNameText);
		rowLayout.addView(whiteDivider1);
		rowLayout.addView(freeMarkLayout);
		rowLayout.addView(whiteDivider2);
		rowLayout.addView(memberMarkLayout);
		rowLayout.addView(yellowDivider2);

	}

	/**
	 * Does nothing for secret calls or a null list. An empty list still draws the header row and
	 * the closing divider.
	 */
	public static void addFeatureList(boolean isSecretCall, Context context,
			LinearLayout layout, ArrayList<FeatureItem> featureList, String freeFunc,
			String memberFunc) {
		if (isSecretCall || featureList == null) {
			return;
		}
		addRow(context, layout, null, memberFunc, freeFunc);
		// Rows are built from field-by-field copies of name, user and member.
		ArrayList<FeatureItem> fl = new ArrayList<FeatureItem>();
		for (int index = 0; index < featureList.size(); index++) {
			FeatureItem featureCopy = new FeatureItem();
			featureCopy.name = featureList.get(index).name;
			featureCopy.user = featureList.get(index).user;
			featureCopy.member = featureList.get(index).member;
			fl.add(featureCopy);
		}

		// Rows alternate tints, and the first row uses the white one.
		boolean highlightRow = true;
		for (FeatureItem fitem : fl) {
			addHighlightRow(context, layout, fitem.name, fitem.member, fitem.user, highlightRow);
			highlightRow = !highlightRow;
		}
		addDivider(context, layout);
	}

	/**
	 * Replaces both containers with the loading view and starts the spinner. It then asks
	 * ActivationHelper for charges.
	 */
	final void showNewCharge() {
		headerLayout.setGravity(Gravity.CENTER);
		chargeContainer.removeAllViews();
		featureContainer.removeAllViews();
		View.inflate(this, LayoutRes.chargeLoading, chargeContainer);
		ImageView loadingImage = (ImageView) chargeContainer
				.findViewById(IdRes.loadingImage);
		Animation animation = AnimationUtils.loadAnimation(this,
				AnimRes.loading);
		animation.setInterpolator(new LinearInterpolator());
		loadingImage.startAnimation(animation);

		// Points into the freshly inflated loading view. showChargeButtons later finds its widgets
		// there.
		chargesLayout = (LinearLayout) chargeContainer
				.findViewById(IdRes.chargesLayout);

		NQSPFManager.getInstance(this).deviceInfoPrefs.putInt(NQSPFManager.EnumJallaRen.notificationBalance, 0);
		ActivationHelper.setActivity(activeActivity);
		// The listener and activity are registered before requestCharges, so they are in place for
		// any callback the request makes.
		ActivationHelper.setChargeListener(new ChargeListener(this));
		ActivationHelper.requestCharges(this, this);
		// Marks a request as outstanding so that onDestroy cancels it.
		chargesShown = true;
	}

	/**
	 * Turns the loading view into OK/Cancel buttons. It does nothing once chargesLayout has been
	 * cleared by onDestroy or by a non-refresh intent.
	 */
	final void showChargeButtons() {
		if (chargesLayout != null) {
			ImageView loadingImage = (ImageView) chargesLayout
					.findViewById(IdRes.loadingImage);
			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);

			TextView statusText = (TextView) chargesLayout
					.findViewById(IdRes.statusText);
			statusText.setText(instance.getString(StringRes.chargeStatus));
			Button okButton = (Button) chargesLayout.findViewById(IdRes.okButton);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(new ResultFactory(this));
			Button cancelButton = (Button) chargesLayout
					.findViewById(IdRes.cancelButton);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new CancelChargesListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.closeLayout) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(LayoutRes.multiCharges);

		titleView = (TextView) findViewById(IdRes.titleText);
		descriptionView = (TextView) findViewById(IdRes.descriptionText);
		titleView.setText(this.getString(StringRes.multiChargesTitle));

		closeLayout = (LinearLayout) findViewById(IdRes.closeLayout);
		closeLayout.setOnClickListener(this);
		headerLayout = (LinearLayout) findViewById(IdRes.headerLayout);

		chargeContainer = (LinearLayout) findViewById(IdRes.chargeContainer);
		featureContainer = (LinearLayout) findViewById(IdRes.featureContainer);
		descriptionView.setText(this.getString(StringRes.multiChargesDescription));

		actionButton = (Button) findViewById(IdRes.actionButton);
		actionButton.setVisibility(View.GONE);

		// The launch intent goes through the same path as later deliveries. That is why every view
		// above must be looked up first.
		onNewIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		// Cancels only a request that showNewCharge started. The statics are then cleared so no
		// destroyed activity stays referenced.
		if (chargesShown) {
			ActivationHelper.cancelRequest();
			chargesShown = false;
		}
		chargesLayout = null;
		instance = null;
		stopped = false;
		activeActivity = null;
		ActivationHelper.release();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		instance = this;
		stopped = false;
		// Without this flag the containers are emptied and any earlier request is treated as no
		// longer shown.
		if (intent.getBooleanExtra("isgetnewcharge", false)) {
			showNewCharge();
		} else {
			headerLayout.setGravity(Gravity.TOP);
			chargeContainer.removeAllViews();
			featureContainer.removeAllViews();
			chargesLayout = null;
			chargesShown = false;
		}
		// Defaults to 0 when the extra is absent; the value is passed to ChargeGroupView.
		int retCode = intent.getIntExtra("nextcmdyes", 0);

		// 获取是否是暗码
		boolean secretCall = intent.getBooleanExtra("secretcall", false);
		int strategy = intent.getIntExtra("clientScene", 0);
		String description = intent.getStringExtra("pointspaymentdescription");
		String operatorDescription = intent.getStringExtra("chargeprompt");
		// A non-empty multichargedesc takes the place of chargeprompt.
		if (!TextUtils.isEmpty(intent.getStringExtra("multichargedesc"))) {
			operatorDescription = intent.getStringExtra("multichargedesc");
		}
		singlePayment = intent.getBooleanExtra("isSinglePayment", false);
		if (singlePayment) {
		}
		@SuppressWarnings("unchecked")
		ArrayList<ChargeOption> chargeOptionList = (ArrayList<ChargeOption>) intent
				.getSerializableExtra("multichargeoptionlist");
		if (chargeOptionList != null) {
			ChargeGroup group = null;
			ArrayList<ChargeOption> options = null;
			// options stays null for an empty list, so no ChargeGroupView is added.
			for (ChargeOption option : chargeOptionList) {
				if (options == null) {
					options = new ArrayList<ChargeOption>();
				}
				options.add(option);
			}
			if (options != null) {
				group = new ChargeGroupView(this,
						retCode, strategy, singlePayment);
				group.setData(chargeContainer, operatorDescription,
						null, options);
				chargeContainer.addView(group);
			}
		}
		ImageView noArrowView = (ImageView) findViewById(IdRes.arrowImage);
		noArrowView.setVisibility(View.GONE);

		@SuppressWarnings("unchecked")
		ArrayList<FeatureItem> featureList = (ArrayList<FeatureItem>) intent
				.getSerializableExtra("featureList");
		String freeFunc = intent.getStringExtra("freefunc");
		String memberFunc = intent.getStringExtra("memberfunc");
		addFeatureList(secretCall, this, featureContainer, featureList,
				freeFunc, memberFunc);
		EventTracker.onEvent(this, EventTracker.PAGE_MULTI_CHARGES);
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
		if (stopped) {
			// The new Intent carries only the refresh flag. Every other extra takes its default,
			// so no charge group or feature list is rebuilt.
			onNewIntent(new Intent().putExtra("isgetnewcharge", true));
		}
	}

	@Override
	protected void onStop() {
		stopped = true;
		super.onStop();
	}
}
