/*
 * Guides the user through a four-page claim process shown in a SlideLayout. Each page change
 * resets the step icon, then sets the icon for pages 0 to 3 and logs a matching event. The "more"
 * popup menu is rebuilt from policy and purchase preferences on every resume, and the more button
 * is shown or hidden to match. The report button opens a confirm dialog, and back simply finishes
 * the activity. Dialog buttons and popup item clicks are handled by separate listener classes that
 * receive this activity.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrelix.insurance.DrawableRes;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.PageChangeListener;
import com.melrelix.insurance.util.SharedPrefs;
import com.melrelix.insurance.util.SlideLayout;
import com.melrelix.insurance.util.popwindow.MenuItem2;
import com.melrelix.insurance.util.popwindow.PopupHelper;

import java.util.ArrayList;

public class ClaimProcessActivity extends BaseActivity implements View.OnClickListener, PageChangeListener {

	private SlideLayout slideLayout = null;
	private ImageView iconView;
	Context context;
	private Button serviceButton;
	private LinearLayout backLayout;
	private Button reportButton;
	private ImageView moreButton;
	private TextView titleView;
	PopupWindow popupWindow;
	/**
	 * Raw list of MenuItem2 entries, replaced on each resume; the popup always receives the
	 * current list.
	 */
	ArrayList menuItems;
	ConfirmDialog confirmDialog;

	private View.OnClickListener confirmListener = new ClaimConfirmListener(this);

	private View.OnClickListener cancelListener3 = new ClaimCancelListener(this);

	@Override
	public void onPageSelected(int startPage, int endPage) {
		// Resetting first leaves the default icon for any page outside 0 to 3.
		resetIcon();
		switch (endPage) {
		case 0:
			iconView.setImageResource(DrawableRes.step_one);
			EventTracker.onEvent(this, EventTracker.CLAIM_STEP_ONE);
			break;
		case 1:
			iconView.setImageResource(DrawableRes.step_two);
			EventTracker.onEvent(this, EventTracker.CLAIM_STEP_TWO);
			break;
		case 2:
			iconView.setImageResource(DrawableRes.step_three);
			EventTracker.onEvent(this, EventTracker.CLAIM_STEP_THREE);
			break;
		case 3:
			iconView.setImageResource(DrawableRes.step_four);
			EventTracker.onEvent(this, EventTracker.CLAIM_STEP_FOUR);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSlideProgress(int page, int position, int positionOffset,
			int positionOffsetPixels, int pageWidth) {

	}

	private AdapterView.OnItemClickListener itemClickListener = new ClaimMenuItemListener(
			this);

	private void loadMenuItems() {
		SharedPrefs policyPrefStore = NQSPFManager.getInstance(context).policyPrefs;
		SharedPrefs prefStore = NQSPFManager.getInstance(context).isPrefs;
		// A new list is built each time, so items never accumulate across resumes.
		menuItems = new ArrayList();
		boolean canBuyPolicy = prefStore.getBoolean(NQSPFManager.EnumIs.policy_can_buy, false);
		boolean canReNewPolicy = prefStore.getBoolean(NQSPFManager.EnumIs.can_re_new, false);
		String policyPayType = policyPrefStore.get(NQSPFManager.EnumPolicy.policy_pay_type);
		String policyStatus = policyPrefStore
				.get(NQSPFManager.EnumPolicy.policy_status);
		String policyId = policyPrefStore
				.getString(NQSPFManager.EnumPolicy.policy_id, "");
		 // Example: status "3" with can_re_new true adds the buy item. Status "2" with pay type
		 // "1" and a stored policy id does not, whatever the flags.
		 if (((policyStatus.equals("2") && policyPayType
						.equals("6")) || policyStatus.equals("3") || TextUtils
						.isEmpty(policyId))
						&& (canReNewPolicy || canBuyPolicy)) {
			MenuItem2 item = new MenuItem2();
			item.icon = getResources().getDrawable(DrawableRes.menu_buy_icon);
			item.title = getString(StringRes.buy_or_renew);
			menuItems.add(item);
		}
		// With no policy id and either flag set, both items appear, buy first; so the list holds
		// zero, one or two items.
		if (TextUtils.isEmpty(policyId)) {// 客户未购买，编辑提示“找上门”服务
			MenuItem2 item = new MenuItem2();
			item.icon = getResources().getDrawable(
					DrawableRes.menu_find_service_icon);
			item.title = getString(StringRes.find_service);
			menuItems.add(item);
		}

		// With no items the more button is hidden. It is shown again once items exist on a
		// later resume.
		if (menuItems.isEmpty() || menuItems.size() == 0) {
			moreButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {

		backLayout = (LinearLayout) findViewById(IdRes.back_layout);
		reportButton = (Button) findViewById(IdRes.report_button);
		titleView = (TextView) findViewById(IdRes.title_text);
		titleView.setText(getString(StringRes.claim_process_title));
		iconView = (ImageView) findViewById(IdRes.step_icon);
		slideLayout = (SlideLayout) findViewById(IdRes.slide_layout);
		serviceButton = (Button) findViewById(IdRes.right_button);
		moreButton = (ImageView) findViewById(IdRes.more_button);
		serviceButton.setText(getString(StringRes.find_service));
		slideLayout.setPageChangeListener(this);
		serviceButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// Visible until the first loadMenuItems in onResume decides from the stored preferences.
		moreButton.setVisibility(View.VISIBLE);
		// The service button is labelled and wired above but starts hidden.
		serviceButton.setVisibility(View.GONE);

	}

	private void openFindService() {
		startActivity(FindServiceActivity.newIntent(context));
	}

	// 后退
	private void goBack() {
		finish();
	}

	// 重置图标
	private void resetIcon() {
		iconView.setImageResource(DrawableRes.step_default);
	}

	private void showConfirmDialog() {
		confirmDialog = new ConfirmDialog(context, context.getString(StringRes.dialog_title),
				context.getString(StringRes.claim_report_message), context.getString(StringRes.claim_report_confirm),
				context.getString(StringRes.claim_report_cancel));
		confirmDialog.setConfirmListener(confirmListener);
		confirmDialog.setCancelListener(cancelListener3);
		confirmDialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.back_layout) {
			goBack();
		} else if (id == IdRes.report_button) {
			showConfirmDialog();
			// The event is logged right after the dialog is shown, whichever button is later
			// chosen.
			EventTracker.onEvent(this, EventTracker.CLAIM_REPORT);
		} else if (id == IdRes.more_button) {
			// The returned window is kept in popupWindow. Item clicks go to ClaimMenuItemListener,
			// built from this activity.
			popupWindow = PopupHelper
					.showPopup(this,
							menuItems,
							itemClickListener,
							moreButton);
		} else if (id == IdRes.right_button) {
			openFindService();
			EventTracker.onEvent(this, EventTracker.CLAIM_FIND_SERVICE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before initViews so that later dialog and preference code can use it.
		context = this;
		setContentView(LayoutRes.activity_claim_process);
		initViews();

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
		// The step-one event is logged on every resume, in addition to the logging done on page
		// selection.
		EventTracker.onEvent(this,
				EventTracker.CLAIM_STEP_ONE);
		// Runs after initViews has set moreButton, because onCreate always precedes onResume.
		loadMenuItems();
	}

	/**
	 * Builds an explicit intent that opens this activity from any context.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ClaimProcessActivity.class);
		return intent;
	}

}
