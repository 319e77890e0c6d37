package com.jallaren.antivirus.store.ui;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the points header opens the apps that earn points.
 */
class HeaderClickListener implements View.OnClickListener {
	private final PointsMall page;

	HeaderClickListener(PointsMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(page.activity, ScoreAppListActivity.class);
		intent.putExtra("formWhereType", "0");
		page.activity.startActivity(intent);
	}
}
