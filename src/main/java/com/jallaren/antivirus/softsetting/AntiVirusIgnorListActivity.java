/*
 * Shows the ignored scan results as a list, or a tip text when there are none. onCreate reads the
 * index flag (default 1), looks up the AppScanResults instance by the application context, binds
 * the views, and calls refreshList. refreshList reloads the items and switches between the list
 * and the tip. It runs again on every resume, so entries changed elsewhere appear when the user
 * returns.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;

import java.util.List;

import com.jallaren.antivirus.scan.AppScanResults;

public class AntiVirusIgnorListActivity extends BaseActivity {
	private ListView listView;
	public static final String INDEX_FLAG_KEY = "index_flag";
	private View divider;
	private TextView tipView;
	private AppScanResults ignoreManager;
	private int indexFlag;
	private List items;
	private String lastFlag = null;

	private void refreshList() {
		lastFlag = "2";
		if(indexFlag == 1) {
			// For flag 1 the items come from getResults(1, 1). A new adapter is built on every
			// refresh.
			items = ignoreManager.getResults(1, 1);
		}

		// With items, the list and divider show and the tip hides. With an empty list it is the
		// reverse, and the tip receives its text.
		if (items.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			IgnoreListAdapter listAdapter = new IgnoreListAdapter(mContext, items,
					this);
			listView.setAdapter(listAdapter);
		} else {
			listView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			tipView.setText(R.string.scan_ignor_list_tip);
			tipView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protection_remove_app_list);
		ignoreManager = AppScanResults.getInstance(mContext.getApplicationContext());
		Intent intent = getIntent();
		indexFlag = intent.getIntExtra(INDEX_FLAG_KEY, 1);

		listView = (ListView) findViewById(R.id.listView);
		divider = findViewById(R.id.line);
		tipView = (TextView) findViewById(R.id.ignor_tip);

		refreshList();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The refresh runs before super.onResume and re-reads the results each time the page comes
		// back to the front.
		refreshList();
		super.onResume();
	}
}
