/*
 * Connects an ad list adapter to the hosting activity's list view and makes it available to
 * callers. The constructor fetches the shared XpNativeAd. initAdView must run before resetAdapter
 * or fillSpecialLayout have any effect, because both depend on the adapter it creates.
 */
package com.jallaren.antivirus.ad.xp;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ad.AdRequestListener;

import java.util.ArrayList;
import java.util.List;

public class XpNativeAdFactory {
	private Context context;
	private XpNativeAdAdapter mListAdapter;
	private int ShowedAdCount = 0;
	private XpNativeAd xpNativeAd;
	private List listViews;
	private ListView mXpNativeListView;
	private AdRequestListener requestlistener;

	public XpNativeAdFactory(Context ctx) {
		context = ctx;
		// Passing the application context keeps the shared singleton from holding on to this
		// activity.
		xpNativeAd = XpNativeAd.getInstance(context.getApplicationContext());
	}

	public void initAdView() {
		// The context must be an Activity whose current layout contains R.id.list. Otherwise the
		// cast fails, or setAdapter is called on null.
		mXpNativeListView = (ListView)((Activity)context).findViewById(R.id.list);
		listViews = new ArrayList();
		// This blank view fills position 0, which the adapter renders as the header, so the list
		// starts with one row.
		listViews.add(new View(context));
		mListAdapter = new XpNativeAdAdapter(context, listViews);		
		mXpNativeListView.setAdapter(mListAdapter);
		mXpNativeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	public void resetAdapter() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}

	}

	public void loadNativeAd() {

	}

	public void showNativeAdView(boolean expand) {

	}

	public int GetShowedAdCount() {
		return ShowedAdCount;
	}

	public XpNativeAdAdapter getAdAdapter() {
		return mListAdapter;
	}

	public boolean fillSpecialLayout(View listView) {
		// Returns false when initAdView has not yet created the adapter.
		if (mListAdapter == null) {
			return false;
		}
		mListAdapter.fillSpecialLayout(listView);
		return true;
	}

	/**
	 * Only one listener is kept, and each call replaces the previous one.
	 */
	public void addRequestListener(AdRequestListener listener) {
		requestlistener = listener;
	}

}
