/*
 * Shows the numbers filed under one tag. onCreate registers a broadcast receiver for the delete,
 * insert and refresh actions, binds the button and list clicks, shows a loading dialog and starts
 * a background load, using the tag id and display number taken from the intent. onDestroy cancels
 * that load, dismisses the dialog and unregisters the receiver, pairing with the registration in
 * onCreate.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ui.dialog.LoadingDialog;

import java.util.List;

public class AntiharassTagNumDisplayActivity extends BaseActivity {

	TextView titleView;
	ListView listView;
	TextView emptyView;
	com.jallaren.antivirus.protection.protectionphone.PhoneTagManager phoneProtector;
	List numbers;
	TagNumListAdapter adapter;
	String displayNumber;
	long tagId;
	private Button actionButton;
	private LoadingDialog progressDialog;
	private TagNumLoadTask loadTask;
	private TagNumChangeReceiver receiver;
	private View.OnClickListener clickListener = new TagNumDisplayClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new TagNumDisplayItemClickListener(this);

	private void initViews() {
		actionButton = (Button) findViewById(R.id.title_lay_right_button);
        titleView = (TextView) findViewById(2131361908);
		listView = (ListView) findViewById(R.id.tagnum_display_listview);
		emptyView = (TextView) findViewById(2131362159);
		actionButton.setOnClickListener(clickListener);
		listView.setOnItemClickListener(itemClickListener);
	}

	final void loadData() {
		loadTask = new TagNumLoadTask(this);
		// Each call creates a new task and replaces loadTask, so onDestroy only cancels the most
		// recent one.
		loadTask.execute(new List[] { numbers });
	}

	private void registerUpdateReceiver() {
		receiver = new TagNumChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jallaren.antiharass.delete");
		filter.addAction("com.jallaren.antiharass.insert");
		filter.addAction("com.jallaren.antiharass.refresh");
		// Registered in onCreate and removed in onDestroy, so updates are received for the whole
		// life of the screen.
		registerReceiver(receiver, filter);
	}

	private void unregisterUpdateReceiver() {
		unregisterReceiver(receiver);
	}

	private void showProgressDialog() {
		progressDialog = new LoadingDialog(this);
		progressDialog
				.setMessage(getString(2131492901));
		progressDialog.show();
	}

	final void dismissProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prompt_white_list);
		Context context = mContext;
		phoneProtector = new com.jallaren.antivirus.protection.protectionphone.PhoneTagManager(
				context);
		registerUpdateReceiver();
		initViews();
		showProgressDialog();
		Intent intent = getIntent();
		displayNumber = intent.getStringExtra("tag_num_display");
		// tagId falls back to 0 when the extra is missing; both values are read before loadData
		// starts the task.
		tagId = intent.getLongExtra("tag_id", 0L);
		loadData();
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(false);
		dismissProgressDialog();
		super.onDestroy();
		// unregisterReceiver needs a registered receiver, and onCreate always registers it first.
		unregisterUpdateReceiver();
	}
}
