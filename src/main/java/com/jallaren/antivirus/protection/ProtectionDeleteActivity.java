/*
 * Shows three pages in a ViewPager, each the window of a ProtectionDeleteListActivity started
 * through a LocalActivityManager with index_flag 0, 1 or 2. Three tab views above the pager stay
 * in step with it. A tab click selects the tab and moves the pager; a swipe calls onPageSelected,
 * which selects the tab and slides the indicator layout. The selected tab is marked by disabling
 * its view. onDestroy tears the hosted activities down through TabActivityUtil, and finish sets
 * result code 100.
 */
package com.jallaren.antivirus.protection;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;

import adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.core.TabActivityUtil;

public class ProtectionDeleteActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private TabPagerAdapter pagerAdapter = null;
	private ViewPager viewPager;
	private View[] tabViews;
	/**
	 * Must match both the three tab views and the three pages.
	 */
	private int tabCount = 3;
	/**
	 * Index of the tab view that is currently disabled.
	 */
	private int currentTab;
	private List pageViews;
	// Indicator that scrolls along with the selected page
	private DeleteImageScrollLayout scrollLayout;
	private LocalActivityManager activityManager;
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// define the action of the title

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.protection_remove_app);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TextView title = (TextView) findViewById(R.id.activity_name);
		title.setText(R.string.protection_delete_title);
		scrollLayout = (DeleteImageScrollLayout) findViewById(R.id.delete_image_scroll_layout);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// The manager hosts the page activities; dispatchCreate passes the saved state to it and
		// must come before the startActivity calls below.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState);

		init();
		pageViews = new ArrayList();
		Intent intent = new Intent();
		intent.setClass(mContext, ProtectionDeleteListActivity.class);
		intent.putExtra("index_flag", 0);
		// The tags "0", "1" and "2" name each hosted activity inside the manager.
		pageViews.add(startTabActivity("0", intent));

		Intent intent1 = new Intent();
		intent1.setClass(mContext, ProtectionDeleteListActivity.class);
		intent1.putExtra("index_flag", 1);
		pageViews.add(startTabActivity("1", intent1));

		Intent intent2 = new Intent();
		intent2.setClass(mContext, ProtectionDeleteListActivity.class);
		intent2.putExtra("index_flag", 2);
		pageViews.add(startTabActivity("2", intent2));
		pagerAdapter = new TabPagerAdapter(pageViews);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	private View startTabActivity(String tag, Intent intent) {
		// The decor view of the started activity's window becomes the page content.
		return activityManager.startActivity(tag, intent).getDecorView();
	}
	
	public void finish() {
    	setResult(100);
    	super.finish();
    }

	protected void onDestroy() {
		super.onDestroy();
		TabActivityUtil.destroyTabActivities(pageViews, activityManager);
		activityManager = null;
		pageViews = null;
		if (pagerAdapter != null) {
			pagerAdapter.destroy();
		}
		System.gc();
	}

	private void selectTab(int tabIndex) {
		// Indexes outside 0 to tabCount-1 are ignored.
		if (tabIndex < 0 || tabIndex > tabCount - 1) {
			return;
		}
		
		// Re-enables the old tab and disables the new one; selecting the current tab again changes
		// nothing.
		if (currentTab != tabIndex) {
			tabViews[currentTab].setEnabled(true);
			tabViews[tabIndex].setEnabled(false);

			currentTab = tabIndex;
		}
	}

	private void init() {
		tabViews = new View[tabCount];
		tabViews[0] = findViewById(R.id.financial_safe);
		tabViews[0].setOnClickListener(this);
		tabViews[0].setTag(0);

		tabViews[1] = findViewById(R.id.account_safe);
		tabViews[1].setOnClickListener(this);
		tabViews[1].setTag(1);

		tabViews[2] = findViewById(R.id.game_safe);
		tabViews[2].setOnClickListener(this);
		tabViews[2].setTag(2);

		currentTab = 0;
		tabViews[currentTab].setEnabled(false);
	}

	public void onClick(View v) {
		// The tag is the Integer 0 to 2 set in init. setCurrentItem then moves the pager, which
		// fires onPageSelected when the page changes.
		int pos = ((Integer) v.getTag()).intValue();
		selectTab(pos);
		viewPager.setCurrentItem(currentTab);
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int f = displayMetrics.widthPixels;
		// The indicator moves one third of the screen width per page; for example, with a width of
		// 1080 and position 2 the offset is -360 * 2 = -720. A negative scroll shifts the content
		// right.
		scrollLayout.smoothScrollTo(-f / 3 * position, 0);
	}
}
