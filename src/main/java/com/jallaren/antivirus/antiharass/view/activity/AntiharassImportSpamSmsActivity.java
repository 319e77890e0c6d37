/*
 * Shows inbox SMS that look like spam so the user can pick some to import. onCreate builds the
 * views, and loadSpamSms shows a cancellable waiting dialog and starts LoadSmsTask;
 * collectImportableSms fills spamRecords with messages whose sender is not in the black/white
 * list, has a non-empty address and is judged spam by SpamSmsController. The selection lives only
 * in the ListView's multiple-choice checked state, and every count is read back from it. The
 * submit button's text, color and enabled state follow that count.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.util.BlackWhiteChecker;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.controler.SpamSmsController;
import com.jallaren.antivirus.antiharass.model.SystemSms;
import com.jallaren.antivirus.antiharass.view.adapter.SmsAdapter;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.jallaren.antivirus.ui.dialog.RespListener;
import com.jallaren.antivirus.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AntiharassImportSpamSmsActivity extends BaseActivity implements
		RespListener {

	Context context;
	Button submitButton;
	Button cancelButton;
	LinearLayout topLayout;
	LinearLayout bottomLayout;
	ListView listView;
	TextView emptyText;
	private TextView titleText;
	TextView hintText;

	AntiharassController controller;
	private SpamSmsController spamController;
	ImportHandler uiHandler = new ImportHandler(this);
	private ProgressDialog2 waitingDialog;
	private LoadSmsTask loadTask;

	List spamRecords;
	/**
	 * Indexes of checked rows, rebuilt on each countCheckedItems call.
	 */
	List selectedPositions;
	SmsAdapter spamAdapter;
	List pendingRecords;

	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setClass(context, AntiharassImportSpamSmsActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.antiharass_report);
		context = this;

		controller = AntiharassController.getInstance(context);

		spamRecords = new ArrayList();
		selectedPositions = new ArrayList();
		pendingRecords = new ArrayList();

		initViews();
		loadSpamSms();

	}

	private void initViews() {

		topLayout = (LinearLayout) findViewById(R.id.pending_msg);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		emptyText = (TextView) findViewById(R.id.empty);

		listView = (ListView) findViewById(R.id.msg_list);
		submitButton = (Button) findViewById(R.id.select_all);
		cancelButton = (Button) findViewById(R.id.cancel);
		titleText = (TextView) findViewById(R.id.navi_title);
		hintText = (TextView) findViewById(R.id.hint_bar);
		cancelButton.setOnClickListener(new SmsButtonClickListener(this));
		submitButton.setOnClickListener(new SmsButtonClickListener(this));

		// Multiple-choice mode makes the ListView keep each row's checked state, which
		// getCheckedCount and countCheckedItems read.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(itemClickListener);

		titleText.setText(getString(R.string.antiharass_import_spam_title));
		submitButton.setEnabled(false);
		submitButton.setClickable(false);
		submitButton.setTextColor(getResources().getColor(R.color.white_button_text));
		submitButton
				.setText(getResources().getString(R.string.antiharass_import_spam_submit));
	}

	/**
	 * Announces a black/white list change through BlackWhiteChecker with a fixed action string.
	 */
	final void sendRefreshBroadcast(Context context) {

		String broadcast = "com.jallaren.antiharass.refresh";
		BlackWhiteChecker.sendBroadcast(context, broadcast);

	}

	/**
	 * Load sub set sms of system inbox as "probably spam sms".
	 */
	private void loadSpamSms() {
		waitingDialog = new ProgressDialog2(this);
		waitingDialog.setMessage(getString(R.string.antiharass_report_waiting));
		waitingDialog.setRespListener(this);
		// The dialog's own cancel goes to ImportCancelListener, because onRespCancel here only
		// logs.
		waitingDialog.setOnCancelListener(new ImportCancelListener(this));
		waitingDialog.show();

		loadTask = new LoadSmsTask(this);
		loadTask.execute();
	}

	final void dismissDialog() {

		// Also requires isActivityExist, so nothing is dismissed once the activity is gone.
		if (waitingDialog != null && isActivityExist
				&& waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	/**
	 * Check whether had check item(s).
	 */
	final boolean hasCheckedItems() {
		return getCheckedCount() == 0 ? false : true;
	}

	final int countCheckedItems() {
		// Clearing first keeps indexes from an earlier call from remaining. Example: rows 0 and 2
		// checked out of 4 give [0, 2] and return 2.
		selectedPositions.clear();
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			if (listView.isItemChecked(i)) {
				selectedPositions.add(Integer.valueOf(i));
			}
		}
		return selectedPositions.size();
	}

	final int getCheckedCount() {
		int count = 0;
		for (int i = 0; i < listView.getCount(); i++) {
			if (listView.isItemChecked(i)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Checks every row unless all are already checked, in which case it unchecks all. With an
	 * empty list the checked count 0 is not below 0, so the else branch runs and the submit button
	 * is disabled.
	 */
	final void toggleSelectAll() {

		if (getCheckedCount() < listView.getCount()) {
			for (int i = 0; i < listView.getCount(); i++) {
				listView.setItemChecked(i, true);
			}
			submitButton.setEnabled(true);
			submitButton.setClickable(true);
			submitButton.setText(getString(R.string.antiharass_import_spam_submit) + "("
					+ listView.getCount() + ")");

			submitButton.setTextColor(getResources().getColor(R.color.button_green));
		} else {
			for (int i = 0; i < listView.getCount(); i++) {
				listView.setItemChecked(i, false);
			}
			submitButton.setEnabled(false);
			submitButton.setClickable(false);
			submitButton.setText(getString(R.string.antiharass_import_spam_submit));
			submitButton.setTextColor(getResources().getColor(R.color.white_button_text));
		}
	}

	/**
	 * Collect pending add sms records from system sms database in which records
	 * not in black white list.
	 */
	final void collectImportableSms() {

		// spamController is fetched here rather than in onCreate, so it stays null until this
		// method runs.
		List systemRecords = controller.getSystemSms();
		spamController = SpamSmsController.getInstance(context);

		Iterator iter = systemRecords.iterator();
		// Stops early once isActivityExist becomes false.
		while (iter.hasNext() && isActivityExist) {

			SystemSms message = (SystemSms) iter.next();

			DebugLog.log("Antiharass", message.getAddress() + " " + message.getBody());
			// Not in black white list.

			if (!controller.isInBlackWhiteList(message.getAddress())) {

				boolean isSpamSMS = spamController.isSpamSms(message.getAddress(),
						message.getBody());
				if (!TextUtils.isEmpty(message.getAddress()) && isSpamSMS) {

					spamRecords.add(message);

				}
			}
		}
	}

	/**
	 * In multiple-choice mode the ListView has already flipped the tapped row's checked state when
	 * this runs, so the count includes the tap. Example: two checked rows give the submit label
	 * plus "(2)" in green, and zero disables the button.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				int checked = getCheckedCount();
				submitButton.setText(getString(R.string.antiharass_import_spam_submit));
				if (checked > 0) {
					submitButton.setEnabled(true);
					submitButton.setClickable(true);
					submitButton.setText(getString(R.string.antiharass_import_spam_submit)
							+ "(" + checked + ")");
					submitButton.setTextColor(getResources().getColor(
							R.color.button_green));
				} else {
					submitButton.setEnabled(false);
					submitButton.setClickable(false);
					submitButton.setText(getString(R.string.antiharass_import_spam_submit));
					submitButton.setTextColor(getResources().getColor(
							R.color.white_button_text));
				}
			} catch (Exception e) {
				DebugLog.logException("Antiharass", e);
			}
		}
	};

	@Override
	public void onRespConfirm() {

	}

	@Override
	public void onRespCancel() {
		// Only logs; the waiting dialog's cancel is handled by ImportCancelListener.
		DebugLog.log("AntiharassImportSpamSmsActivity", "OnRespCancel");
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
}
