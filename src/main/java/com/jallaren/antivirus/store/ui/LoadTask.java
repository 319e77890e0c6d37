/*
 * Queries the store database off the main thread and hands the result to SafeDownloadActivity on
 * the main thread. doInBackground selects every IntegralAppInfo whose status is not the Installed
 * ordinal. onPostExecute stores that list in page.appList, closes the progress dialog if one is
 * set, and calls refreshView.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.jallaren.antivirus.store.data.DbConfig;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.db.DbUtils;
import com.jallaren.db.sqlite.Selector;
import com.jallaren.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the offered apps not installed yet from the store's database for the safe-download page,
 * then shows them there.
 */
class LoadTask extends AsyncTask<Void, Void, List> {
	private final SafeDownloadActivity page;
	private final Context context;

	LoadTask(SafeDownloadActivity page) {
		this.page = page;
		// The database is opened with the application context reached through the page's list
		// view.
		this.context = page.listView.getContext().getApplicationContext();
	}

	@Override
	protected List doInBackground(Void... params) {
		List apps = new ArrayList();
		try {
			apps.addAll(DbUtils.create(new DbConfig(context)).findAll(
					Selector.from(IntegralAppInfo.class).where(WhereBuilder.b("status", "<>",
							IntegralAppInfo.SoftStatus.Installed.ordinal()))));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return apps;
	}

	@Override
	protected void onPostExecute(List apps) {
		page.appList = apps;
		if (page.progressDialog != null) {
			page.progressDialog.dismiss();
		}
		page.refreshView();
	}
}
