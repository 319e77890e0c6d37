/*
 * Hosts a one-page ViewPager whose only page is the decor view of AntiVirusIgnorListActivity,
 * started through a LocalActivityManager with INDEX_FLAG_KEY set to 1. onCreate builds the page
 * list, wraps it in a TabPagerAdapter and shows page 0. onDestroy tears down the embedded
 * activities, drops the list and the manager, and releases the adapter. finish reports result code
 * 100 to the caller.
 */
package com.jallaren.antivirus.softsetting;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.TabActivityUtil;
import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;

import adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AntiVirusIgnorList extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private List pageViews;
	private LocalActivityManager localActivityManager;
	private ViewPager viewPager;
	private int currentPage;
	private int pageCount = 3;
	private TabPagerAdapter pagerAdapter = null;
	/**
	 * Runs the embedded activity under the given tag and returns its window's decor view, so that
	 * view can serve as a pager page.
	 */
	private View startLocalActivity(String tag, Intent it) {
		return localActivityManager.startActivity(tag, it).getDecorView();
	}
	public void finish() {
		// The result is set before super.finish so the caller receives code 100 however this
		// screen is closed.
		setResult(100);
		super.finish();
	}
	@Override
	public void onClick(View v) {
		int i = ((Integer) v.getTag()).intValue();
		viewPager.setCurrentItem(currentPage);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antiharass_ignor_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TextView activity_name = (TextView) findViewById(R.id.activity_name);
		activity_name.setText(R.string.scan_label_ignor_list);

		viewPager = (ViewPager) findViewById(R.id.vPager);
		// The manager must receive dispatchCreate with the saved state before any embedded
		// activity is started through it.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		pageViews = new ArrayList();
		Intent virus = new Intent();
		virus.setClass(mContext, AntiVirusIgnorListActivity.class);
		virus.putExtra(AntiVirusIgnorListActivity.INDEX_FLAG_KEY, 1);
		// The tag is the string "1", the same number passed as the index flag.
		pageViews.add(startLocalActivity(1 + "", virus));

		pagerAdapter = new TabPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(this);

	}
	protected void onDestroy() {
		super.onDestroy();
		// Embedded activities are destroyed while the list and manager still reference them; only
		// afterwards are both fields cleared.
		TabActivityUtil.destroyTabActivities(pageViews, localActivityManager);
		localActivityManager = null;
		pageViews = null;
		if (pagerAdapter != null) {
			pagerAdapter.release();
		}
		System.gc();
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	public void onPageSelected(int position) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}
	protected void onPause() {
		super.onPause();
	}
}
