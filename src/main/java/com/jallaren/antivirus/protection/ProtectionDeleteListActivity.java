/*
 * Shows one category of installed packages for removal, chosen by the launching intent's
 * "index_flag" extra (default 0). onCreate gets the shared GalneVia instance and the views, then
 * loadList fetches that category, sets a matching stat flag and binds a RemoveAppAdapter that also
 * receives this activity.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jallaren.antivirus.BaseActivity;
import com.melrelix.antivirus20.R;

import app.protection.RemoveAppAdapter;
import app.galnevia.GalneVia;

import java.util.List;

public class ProtectionDeleteListActivity extends BaseActivity {

	private int listType;
	private GalneVia manager;
	private List items;
	private ListView listView;
	private View lineView;
	private String statFlag = null;
	
	/**
	 * Needs manager, listView and lineView assigned first, which onCreate does before calling it.
	 */
	private void loadList() {
		// Kept for list type 1; types 0 and 2 overwrite it with "1" and "3".
		statFlag = "2";
		// list type 0, 1, 2 maps to package category 1, 2, 4
		switch (listType) {
			case 0:
				statFlag = "1";
				items = manager.getPackagesByCategory(1);
				break;
			case 1:
				items = manager.getPackagesByCategory(2);
				break;
			case 2:
				statFlag = "3";
				items = manager.getPackagesByCategory(4);
				break;
		}
		
		// The divider line appears only when the category has at least one package.
		if (items.size() > 0) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}

	    RemoveAppAdapter adapter = new RemoveAppAdapter(mContext, items, ProtectionDeleteListActivity.this);
	    listView.setAdapter(adapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protection_remove_app_list);
		manager = GalneVia.getInstance(mContext.getApplicationContext());
		Intent intent = getIntent();
		listType = intent.getIntExtra("index_flag", 0);
        listView = (ListView) findViewById(R.id.listView);
		lineView = findViewById(R.id.line);
		loadList();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (items != null) {
		    items.clear();
		    items = null;
		}
	}

	
	/**
	 * Returns the flag loadList chose, or null before loadList runs.
	 */
	public String getStatFlag() {
		return statFlag;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
}
